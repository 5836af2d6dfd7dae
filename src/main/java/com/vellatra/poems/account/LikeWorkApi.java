package com.vellatra.poems.account;

import com.vellatra.poems.model.mine.LikeWorkModel;
import com.vellatra.poems.contract.BaseModel;

import io.reactivex.Observable;

/**
 * 查看喜欢的作品api
 */
public interface LikeWorkApi extends BaseModel {
    /**
     * 请求喜欢的作品列表
     *
     * @return 列表请求
     */
    Observable<LikeWorkModel.WorkLikeListReturn> requestWorkLikeList(int page, int size);
}
