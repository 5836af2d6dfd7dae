/*
 * View contract that takes the quotes result returned by QuotesTodayModel.
 */
package com.vellatra.poems.quotes;

import com.vellatra.poems.model.extract.ExtractModel;
import com.vellatra.poems.view.MessageView;

public interface QuotesTodayView extends MessageView {

    void showQuotesToday(ExtractModel.QuotesTodayReturn quotes);
}
