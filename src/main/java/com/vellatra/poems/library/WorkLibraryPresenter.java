/*
 * Abstract presenter base that binds BasePresenter to WorkLibraryView and WorkLibraryModel and
 * adds nothing.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class WorkLibraryPresenter extends BasePresenter<WorkLibraryView, WorkLibraryModel> {
}
