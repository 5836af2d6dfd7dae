package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.Observable;

public interface SearchAuthorOrWorkModel2 extends BaseModel {

    /**
     * One search map feeds both searches; authors and works return different result types.
     */
    Observable<SearchAuthorOrWorkModel.SearchAuthorsReturn> requestSearchAuthors(String searchMap);

    Observable<SearchAuthorOrWorkModel.SearchWorksReturn> requestSearchWorks(String searchMap);
}
