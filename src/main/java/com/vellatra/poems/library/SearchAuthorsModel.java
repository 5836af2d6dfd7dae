/*
 * Model contract for searching authors only: a search map string goes in and an Observable of
 * author search results comes back.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;

import io.reactivex.Observable;

public interface SearchAuthorsModel extends BaseModel {

    /**
     * Author-only search; SearchAuthorOrWorkModel2 offers the same request.
     */
    Observable<SearchAuthorOrWorkModel.SearchAuthorsReturn> requestSearchAuthors(String searchMap);
}
