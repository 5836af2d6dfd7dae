package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.CollectionQuotesModel;

import io.reactivex.k;

public interface CollectionQuotesModel2 extends BaseModel {

    /**
     * Paged by pageNumber within one collection, identified by collectionId.
     */
    k<CollectionQuotesModel.CollectionQuotesReturn> requestCollectionQuotes(int collectionId, int pageNumber);
}
