/*
 * Re-exposes StartBasePresenter as a final class with no members of its own.
 */
package com.vellatra.poems.compat.legacy;

import com.vellatra.poems.start.StartBasePresenter;

public final class LegacyStartPresenterHost extends StartBasePresenter {
}
