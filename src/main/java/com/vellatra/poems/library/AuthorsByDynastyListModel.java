package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.AuthorModel;

import io.reactivex.Observable;

public interface AuthorsByDynastyListModel extends BaseModel {

    /**
     * Both the version and the dynasty list are passed as strings, with no paging argument.
     */
    Observable<AuthorModel.AuthorsListByDynastyListReturn> requestAuthorsListByDynastyList(String version, String dynastyList);
}
