/*
 * View contract with one callback that shows a start-ad result and another that skips the ad.
 */
package com.vellatra.poems.start;

import com.vellatra.poems.model.app.StartModel;
import com.vellatra.poems.view.MessageView;

public interface StartAdView extends MessageView {

    void showStartAd(StartModel.StartAdReturn startAd);

    void skipStartAd();
}
