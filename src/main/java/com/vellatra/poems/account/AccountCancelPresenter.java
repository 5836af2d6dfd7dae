/*
 * Abstract presenter pairing the cancellation view with its model contract.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.mvp.BasePresenter;

public abstract class AccountCancelPresenter extends BasePresenter<AccountCancelView, AccountCancelApi> {
}
