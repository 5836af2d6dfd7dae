/*
 * Model contract that requests one page of a collection's quotes, given the collection id and a
 * page number, as an Observable.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.CollectionQuotesModel;

import io.reactivex.Observable;

public interface CollectionQuotesModel2 extends BaseModel {

    Observable<CollectionQuotesModel.CollectionQuotesReturn> requestCollectionQuotes(int collectionId, int pageNumber);
}
