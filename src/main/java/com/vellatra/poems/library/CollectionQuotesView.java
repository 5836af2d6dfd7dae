/*
 * View contract that takes one result of quotes for a collection, as CollectionQuotesModel2
 * returns it.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.CollectionQuotesModel;
import com.vellatra.poems.view.MessageView;

public interface CollectionQuotesView extends MessageView {

    void showCollectionQuotes(CollectionQuotesModel.CollectionQuotesReturn colQuotes);
}
