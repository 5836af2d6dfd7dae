package com.vellatra.poems.presenter.library;

import com.vellatra.poems.library.LibraryAuxPresenter;
import com.vellatra.poems.model.library.WorkDetailModel;

/**
 * Holds the detail screen's state as plain fields. Nothing here loads or saves; callers set every
 * flag themselves.
 */
public final class WorkDetailPresenter2 extends LibraryAuxPresenter {

    /**
     * Null until setWork is called.
     */
    private WorkDetailModel.WorkBean work;
    private boolean collected;
    private boolean loading;
    private boolean finished;

    public boolean isLoading() {
        return loading;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCollected() {
        return collected;
    }

    public WorkDetailModel.WorkBean getWork() {
        return work;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setWork(WorkDetailModel.WorkBean work) {
        this.work = work;
    }
}
