/*
 * Re-exposes StartAuxPresenter as a final class with no members of its own.
 */
package com.vellatra.poems.compat.legacy;

import com.vellatra.poems.start.StartAuxPresenter;

public final class LegacyStartAuxHost extends StartAuxPresenter {
}
