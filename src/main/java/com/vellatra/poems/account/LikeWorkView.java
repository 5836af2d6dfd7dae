package com.vellatra.poems.account;

import com.vellatra.poems.model.mine.LikeWorkModel;
import com.vellatra.poems.view.MessageView;

/**
 * 查看喜欢的作品View接口
 */
public interface LikeWorkView extends MessageView {
    /**
     * 加載收藏列表
     *
     * @param list list
     */
    void onLikeWorkListLoaded(LikeWorkModel.WorkLikeListReturn list);
}
