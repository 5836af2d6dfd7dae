/*
 * A final presenter type that inherits all its behaviour unchanged from PoemsBasePresenter.
 */
package com.vellatra.poems.compat.legacy;

import com.vellatra.poems.base2.PoemsBasePresenter;

public final class HomePresenter extends PoemsBasePresenter {
}
