/*
 * Abstract presenter base that binds BasePresenter to SearchAuthorsView and SearchAuthorsModel and
 * adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class SearchAuthorsPresenter extends BasePresenter<SearchAuthorsView, SearchAuthorsModel> {
}
