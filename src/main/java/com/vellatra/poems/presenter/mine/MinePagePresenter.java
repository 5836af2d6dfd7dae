/*
 * Final presenter with no members of its own; all behaviour comes from LogoutPresenterBase.
 */
package com.vellatra.poems.presenter.mine;

import com.vellatra.poems.account.LogoutPresenterBase;

public final class MinePagePresenter extends LogoutPresenterBase {
}
