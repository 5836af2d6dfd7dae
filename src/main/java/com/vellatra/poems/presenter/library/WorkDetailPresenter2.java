/*
 * Holds the state for a work detail screen on top of LibraryAuxPresenter: the loaded work bean
 * plus three flags, for whether playback is allowed and whether the TTS notice was confirmed or
 * muted. Every member is a plain getter or setter with no checks or side effects, so callers store
 * state here and read it back later.
 */
package com.vellatra.poems.presenter.library;

import com.vellatra.poems.library.LibraryAuxPresenter;
import com.vellatra.poems.model.library.WorkDetailModel;

public final class WorkDetailPresenter2 extends LibraryAuxPresenter {

    /**
     * Stays null until setWork is called, and getWork returns it as is, so readers must handle
     * null; all three flags start false.
     */
    private WorkDetailModel.WorkBean work;
    private boolean playAllowed;
    private boolean ttsNoticeConfirmed;
    private boolean ttsNoticeMuted;

    public boolean isTtsNoticeConfirmed() {
        return ttsNoticeConfirmed;
    }

    public boolean isTtsNoticeMuted() {
        return ttsNoticeMuted;
    }

    public boolean isPlayAllowed() {
        return playAllowed;
    }

    public WorkDetailModel.WorkBean getWork() {
        return work;
    }

    public void setTtsNoticeConfirmed(boolean ttsNoticeConfirmed) {
        this.ttsNoticeConfirmed = ttsNoticeConfirmed;
    }

    public void setTtsNoticeMuted(boolean ttsNoticeMuted) {
        this.ttsNoticeMuted = ttsNoticeMuted;
    }

    public void setPlayAllowed(boolean playAllowed) {
        this.playAllowed = playAllowed;
    }

    public void setWork(WorkDetailModel.WorkBean work) {
        this.work = work;
    }
}
