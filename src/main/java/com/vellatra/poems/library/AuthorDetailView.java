package com.vellatra.poems.library;

import com.vellatra.poems.model.library.AuthorDetailModel;
import com.vellatra.poems.view.MessageView;

public interface AuthorDetailView extends MessageView {

    /**
     * Loading has a show call but no matching hide call declared here.
     */
    void showLoading();

    void showAuthorDetail(AuthorDetailModel.AuthorDetailReturn authorDetail);
}
