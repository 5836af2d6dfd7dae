/*
 * Model contract that requests one page of a collection's works, given the collection id and a
 * page number, as an Observable.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.CollectionWorkModel;

import io.reactivex.Observable;

public interface CollectionWorksModel extends BaseModel {

    Observable<CollectionWorkModel.CollectionWorksReturn> requestCollectionWorks(int collectionId, int pageNumber);
}
