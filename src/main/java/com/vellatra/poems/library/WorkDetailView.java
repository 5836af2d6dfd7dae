/*
 * View contract for a work page: a detail callback plus two callbacks that take
 * CollectOrUndoReturn, one for each WorkDetailModel2 request.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.WorkDetailModel;
import com.vellatra.poems.view.MessageView;

public interface WorkDetailView extends MessageView {

    void showWorkDetail(WorkDetailModel.WorkDetailReturn workDetail);

    void showCollectOrUndo(WorkDetailModel.CollectOrUndoReturn collect);

    void showWorkLikeStatus(WorkDetailModel.CollectOrUndoReturn likeStatus);
}
