package com.vellatra.poems.library;

import com.vellatra.poems.model.library.AuthorDetailModel;
import com.vellatra.poems.view.MessageView;

public interface AuthorDetailView extends MessageView {

    /**
     * Shows the presenter's selected work type and refilters the works to match.
     */
    void showSelectedType();

    void showAuthorDetail(AuthorDetailModel.AuthorDetailReturn authorDetail);
}
