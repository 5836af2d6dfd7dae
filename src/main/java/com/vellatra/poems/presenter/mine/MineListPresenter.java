/*
 * Final presenter with no members of its own; all behaviour comes from AccountPresenterBase.
 */
package com.vellatra.poems.presenter.mine;

import com.vellatra.poems.account.AccountPresenterBase;

public final class MineListPresenter extends AccountPresenterBase {
}
