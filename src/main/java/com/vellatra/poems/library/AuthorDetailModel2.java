/*
 * Model contract that fetches one author's details by integer id and returns them as an RxJava
 * Observable.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.AuthorDetailModel;

import io.reactivex.Observable;

public interface AuthorDetailModel2 extends BaseModel {

    Observable<AuthorDetailModel.AuthorDetailReturn> requestAuthorDetail(int authorId);
}
