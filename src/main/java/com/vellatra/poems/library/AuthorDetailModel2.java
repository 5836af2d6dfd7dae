package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.AuthorDetailModel;

import io.reactivex.k;

public interface AuthorDetailModel2 extends BaseModel {

    /**
     * Authors are looked up here by numeric id, not by name.
     */
    k<AuthorDetailModel.AuthorDetailReturn> requestAuthorDetail(int authorId);
}
