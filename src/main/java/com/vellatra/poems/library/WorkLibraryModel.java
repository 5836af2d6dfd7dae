package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.WorkModel;

import io.reactivex.Observable;

public interface WorkLibraryModel extends BaseModel {

    /**
     * Takes a sort plus a page number; the dynasty lookup below takes no page.
     */
    Observable<WorkModel.WorksListByOptionsReturn> requestWorksListByOptions(String sort, int pageNumber);

    Observable<WorkModel.AuthorReturn> requestAuthorsByDynasty(String dynasty);
}
