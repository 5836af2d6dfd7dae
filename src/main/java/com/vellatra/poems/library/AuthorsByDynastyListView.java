/*
 * View contract that takes the author list returned by a dynasty-list request and builds on
 * MessageView.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.AuthorModel;
import com.vellatra.poems.view.MessageView;

public interface AuthorsByDynastyListView extends MessageView {

    void showAuthorsListByDynasty(AuthorModel.AuthorsListByDynastyListReturn authors);
}
