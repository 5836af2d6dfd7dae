package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.Observable;

public interface SearchWorksModel extends BaseModel {

    /**
     * Takes the work search text; SearchAuthorOrWorkModel2 has an equivalent keyword version.
     */
    Observable<SearchAuthorOrWorkModel.SearchWorksReturn> requestSearchWorks(String work);
}
