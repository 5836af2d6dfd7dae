/*
 * A final presenter type that inherits all its behaviour unchanged from LoginPresenterBase.
 */
package com.vellatra.poems.compat.fallback;

import com.vellatra.poems.login.LoginPresenterBase;

public final class NotReceiveCodePresenter extends LoginPresenterBase {
}
