/*
 * Abstract presenter base that binds BasePresenter to CollectionDetailView and
 * CollectionDetailModel2 and adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class CollectionDetailPresenter extends BasePresenter<CollectionDetailView, CollectionDetailModel2> {
}
