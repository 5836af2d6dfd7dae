/*
 * Abstract presenter pairing the local-number login view with its model contract.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class AccountLocalLoginPresenter extends BasePresenter<AccountLocalLoginView, AccountLocalLoginApi> {
}
