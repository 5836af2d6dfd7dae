/*
 * Abstract presenter base that binds BasePresenter to CollectionQuotesView and
 * CollectionQuotesModel2 and adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class CollectionQuotesPresenter2 extends BasePresenter<CollectionQuotesView, CollectionQuotesModel2> {
}
