/*
 * View contract with separate callbacks for author results and work results, one for each result
 * type that SearchAuthorOrWorkModel2 returns.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.SearchAuthorOrWorkModel;
import com.vellatra.poems.view.MessageView;

public interface SearchAuthorOrWorkView extends MessageView {

    void showSearchAuthors(SearchAuthorOrWorkModel.SearchAuthorsReturn authors);

    void showSearchWorks(SearchAuthorOrWorkModel.SearchWorksReturn works);
}
