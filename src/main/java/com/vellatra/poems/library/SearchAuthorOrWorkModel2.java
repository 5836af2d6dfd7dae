package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.k;

public interface SearchAuthorOrWorkModel2 extends BaseModel {

    /**
     * One keyword feeds both searches; authors and works return different result types.
     */
    k<SearchAuthorOrWorkModel.SearchAuthorsReturn> requestSearchAuthors(String keyword);

    k<SearchAuthorOrWorkModel.SearchWorksReturn> requestSearchWorks(String keyword);
}
