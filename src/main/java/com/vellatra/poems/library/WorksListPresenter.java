/*
 * Abstract presenter base that binds BasePresenter to WorksListView and WorksListByOptionsModel
 * and adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class WorksListPresenter extends BasePresenter<WorksListView, WorksListByOptionsModel> {
}
