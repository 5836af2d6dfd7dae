/*
 * Model contract that requests one collection's detail by integer id and returns the result as an
 * RxJava Observable.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.CollectionDetailModel;

import io.reactivex.Observable;

public interface CollectionDetailModel2 extends BaseModel {

    Observable<CollectionDetailModel.CollectionReturn> requestCollectionDetail(int collectionId);
}
