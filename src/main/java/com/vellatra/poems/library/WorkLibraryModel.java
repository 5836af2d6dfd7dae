package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.WorkModel;

import io.reactivex.Observable;

public interface WorkLibraryModel extends BaseModel {

    /**
     * Takes the option map as JSON plus a page number; the dynasty lookup below takes no page.
     */
    Observable<WorkModel.WorksListByOptionsReturn> requestWorksListByOptions(String optionMap, int pageNumber);

    Observable<WorkModel.AuthorReturn> requestAuthorsByDynasty(String dynasty);
}
