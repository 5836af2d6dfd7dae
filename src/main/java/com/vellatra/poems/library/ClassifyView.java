/*
 * View contract with one callback for collection kinds and one for collections, matching the two
 * requests of ClassifyModel2.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.ClassifyModel;
import com.vellatra.poems.view.MessageView;

public interface ClassifyView extends MessageView {


    void showCollectionKinds(ClassifyModel.CollectionKindsReturn kinds);

    void showCollections(ClassifyModel.CollectionsReturn collections);
}
