/*
 * Model contract for a single work: its detail, its like status and a collect-or-undo request,
 * each keyed by integer work id.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.contract.BaseModel;
import com.vellatra.poems.model.library.WorkDetailModel;

import io.reactivex.Observable;

public interface WorkDetailModel2 extends BaseModel {

    Observable<WorkDetailModel.WorkDetailReturn> requestWorkDetail(int workId);

    /**
     * Both this request and the collect-or-undo one below return CollectOrUndoReturn.
     */
    Observable<WorkDetailModel.CollectOrUndoReturn> requestWorkLikeStatus(int workId);

    Observable<WorkDetailModel.CollectOrUndoReturn> requestWorkCollectOrUndo(int workId, boolean isCollectOrUndo);
}
