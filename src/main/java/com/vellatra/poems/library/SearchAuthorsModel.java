package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.k;

public interface SearchAuthorsModel extends BaseModel {

    /**
     * Author-only search; SearchAuthorOrWorkModel2 offers the same with a keyword parameter.
     */
    k<SearchAuthorOrWorkModel.SearchAuthorsReturn> requestSearchAuthors(String author);
}
