/*
 * View contract that takes a collection's detail result, which is what CollectionDetailModel2's
 * single request returns.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.CollectionDetailModel;
import com.vellatra.poems.view.MessageView;

public interface CollectionDetailView extends MessageView {

    void showCollectionDetail(CollectionDetailModel.CollectionReturn colDetail);
}
