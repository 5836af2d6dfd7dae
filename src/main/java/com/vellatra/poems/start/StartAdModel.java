package com.vellatra.poems.start;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.app.StartModel;

import io.reactivex.Observable;

public interface StartAdModel extends BaseModel {

    /**
     * Takes no arguments; the ad result comes back wrapped in an Observable.
     */
    Observable<StartModel.StartAdReturn> requestAppStartAd();
}
