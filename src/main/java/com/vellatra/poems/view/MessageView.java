package com.vellatra.poems.view;

/**
 * Both methods take a tag and text; how each is shown is left to implementers (by default nothing).
 */
public interface MessageView {

    default void showTip(String tag, String content) {}

    default void showError(String tag, String content) {}
}
