/*
 * View contract that takes author search results of the same type that SearchAuthorsModel returns.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;
import com.vellatra.poems.view.MessageView;

public interface SearchAuthorsView extends MessageView {

    void showSearchAuthors(SearchAuthorOrWorkModel.SearchAuthorsReturn authors);
}
