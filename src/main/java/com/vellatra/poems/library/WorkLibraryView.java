package com.vellatra.poems.library;

import com.vellatra.poems.model.library.WorkModel;
import com.vellatra.poems.view.MessageView;

public interface WorkLibraryView extends MessageView {

    void showLoading();

    void showWorksListByOptions(WorkModel.WorksListByOptionsReturn works);

    void showAuthorsByDynasty(WorkModel.AuthorReturn authors);

    /**
     * Counterpart of showLoading; failures are reported through showError as plain text.
     */
    void hideLoading();

    void showError(String msg);
}
