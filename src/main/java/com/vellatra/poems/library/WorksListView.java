/*
 * View contract that takes the works list returned for an options request.
 */
package com.vellatra.poems.library;

import com.vellatra.poems.model.library.WorkModel;
import com.vellatra.poems.view.MessageView;

public interface WorksListView extends MessageView {

    void showWorksListByOptions(WorkModel.WorksListByOptionsReturn works);
}
