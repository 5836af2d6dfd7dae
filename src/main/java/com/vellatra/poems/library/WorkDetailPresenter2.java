/*
 * Abstract presenter base that binds BasePresenter to WorkDetailView and WorkDetailModel2 and adds
 * nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class WorkDetailPresenter2 extends BasePresenter<WorkDetailView, WorkDetailModel2> {
}
