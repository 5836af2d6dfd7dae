/*
 * View contract that takes work search results of the same type that SearchWorksModel returns.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;
import com.vellatra.poems.view.MessageView;

public interface SearchWorksView extends MessageView {

    void showSearchWorks(SearchAuthorOrWorkModel.SearchWorksReturn works);
}
