package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.k;

public interface SearchWorksModel extends BaseModel {

    /**
     * Takes the work search text; SearchAuthorOrWorkModel2 has an equivalent keyword version.
     */
    k<SearchAuthorOrWorkModel.SearchWorksReturn> requestSearchWorks(String work);
}
