/*
 * Abstract presenter base that binds BasePresenter to CollectionWorksView and CollectionWorksModel
 * and adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class CollectionWorksPresenter extends BasePresenter<CollectionWorksView, CollectionWorksModel> {
}
