package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.WorkDetailModel;

import io.reactivex.k;

public interface WorkDetailModel2 extends BaseModel {

    k<WorkDetailModel.WorkDetailReturn> requestWorkDetail(int workId);

    k<WorkDetailModel.CollectOrUndoReturn> requestWorkLikeStatus(int workId);

    /**
     * The boolean picks collect or undo; the result type matches requestWorkLikeStatus, so both
     * share handling.
     */
    k<WorkDetailModel.CollectOrUndoReturn> requestWorkCollectOrUndo(int workId, boolean isCollectOrUndo);
}
