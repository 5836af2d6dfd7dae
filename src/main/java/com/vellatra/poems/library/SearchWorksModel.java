package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.Observable;

public interface SearchWorksModel extends BaseModel {

    /**
     * Takes the search map as JSON; SearchAuthorOrWorkModel2 has an equivalent request.
     */
    Observable<SearchAuthorOrWorkModel.SearchWorksReturn> requestSearchWorks(String searchMap);
}
