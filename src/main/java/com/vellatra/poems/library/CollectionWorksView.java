/*
 * View contract that takes one result of works for a collection, as CollectionWorksModel returns
 * it.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.CollectionWorkModel;
import com.vellatra.poems.view.MessageView;

public interface CollectionWorksView extends MessageView {

    void showCollectionWorks(CollectionWorkModel.CollectionWorksReturn colWorks);
}
