/*
 * A final presenter type that inherits all its behaviour unchanged from PoemsBasePresenter.
 */
package com.vellatra.poems.compat;

import com.vellatra.poems.base2.PoemsBasePresenter;

public final class CommonPresenter extends PoemsBasePresenter {
}
