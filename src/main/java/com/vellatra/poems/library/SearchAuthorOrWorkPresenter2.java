/*
 * Abstract presenter base that binds BasePresenter to SearchAuthorOrWorkView and
 * SearchAuthorOrWorkModel2 and adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class SearchAuthorOrWorkPresenter2 extends BasePresenter<SearchAuthorOrWorkView, SearchAuthorOrWorkModel2> {
}
