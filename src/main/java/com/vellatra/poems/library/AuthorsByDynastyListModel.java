package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.AuthorModel;

import io.reactivex.Observable;

public interface AuthorsByDynastyListModel extends BaseModel {

    /**
     * Both dynasty and sort are passed as strings, with no paging argument.
     */
    Observable<AuthorModel.AuthorsListByDynastyListReturn> requestAuthorsListByDynastyList(String dynasty, String sort);
}
