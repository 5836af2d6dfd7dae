/*
 * Abstract presenter base that binds BasePresenter to SearchWorksView and SearchWorksModel and
 * adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class SearchWorksPresenter extends BasePresenter<SearchWorksView, SearchWorksModel> {
}
