/*
 * Model contract that requests today's quotes with no arguments and returns them as an RxJava
 * Observable.
 */
package com.vellatra.poems.quotes;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.extract.ExtractModel;

import io.reactivex.Observable;

public interface QuotesTodayModel extends BaseModel {

    Observable<ExtractModel.QuotesTodayReturn> requestQuotesToday();
}
