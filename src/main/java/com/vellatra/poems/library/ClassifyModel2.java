package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.ClassifyModel;

import io.reactivex.k;

public interface ClassifyModel2 extends BaseModel {

    k<ClassifyModel.CollectionKindsReturn> requestCollectionKinds(String collectionKind);

    /**
     * Collections are filtered by a letter string; kinds above are filtered by a kind string.
     */
    k<ClassifyModel.CollectionsReturn> requestAllCollections(String collectionLetter);
}
