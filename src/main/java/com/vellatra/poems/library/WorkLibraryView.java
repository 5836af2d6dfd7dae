package com.vellatra.poems.library;

import com.vellatra.poems.model.library.WorkModel;
import com.vellatra.poems.view.MessageView;

public interface WorkLibraryView extends MessageView {

    void showSearchOptionsInView();

    void showWorksListByOptions(WorkModel.WorksListByOptionsReturn works);

    void showAuthorsByDynasty(WorkModel.AuthorReturn authors);

    /**
     * Counterpart of showSearchOptionsInView; showFilterSummary shows the chosen filters as plain
     * text.
     */
    void showSearchOptionsOutOfView();

    void showFilterSummary(String summary);
}
