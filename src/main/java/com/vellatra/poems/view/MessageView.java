package com.vellatra.poems.view;

/**
 * Both methods take a tag and text; how each is shown is left to implementers.
 */
public interface MessageView {

    void showTip(String tag, String content);

    void showError(String tag, String content);
}
