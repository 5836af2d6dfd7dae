package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.ClassifyModel;

import io.reactivex.Observable;

public interface ClassifyModel2 extends BaseModel {

    Observable<ClassifyModel.CollectionKindsReturn> requestCollectionKinds(String version);

    /**
     * Each request sends the last version stored for its own list; kinds and collections are
     * versioned apart.
     */
    Observable<ClassifyModel.CollectionsReturn> requestAllCollections(String version);
}
