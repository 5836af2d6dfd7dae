/*
 * View callbacks for account cancellation: message display plus a hook that receives the
 * cancellation result.
 */
package com.vellatra.poems.account;

import com.vellatra.poems.model.CommonModel;
import com.vellatra.poems.view.MessageView;

public interface AccountCancelView extends MessageView {
    /**
     * 注销账号成功
     *
     * @param entity 注销返回值
     */
    void onAccountCancelled(CommonModel.CommonReturn entity);
}
