package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.WorkModel;

import io.reactivex.Observable;

public interface WorksListByOptionsModel extends BaseModel {

    /**
     * Filters by the option map sent as JSON; pageNumber selects the page.
     */
    Observable<WorkModel.WorksListByOptionsReturn> requestWorksListByOptions(String optionMap, int pageNumber);
}
