package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.ClassifyModel;

import io.reactivex.Observable;

public interface ClassifyModel2 extends BaseModel {

    Observable<ClassifyModel.CollectionKindsReturn> requestCollectionKinds(String collectionKind);

    /**
     * Collections are filtered by a letter string; kinds above are filtered by a kind string.
     */
    Observable<ClassifyModel.CollectionsReturn> requestAllCollections(String collectionLetter);
}
