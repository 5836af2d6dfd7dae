/*
 * Receives a transfer's progress after each read, or its read error.
 */
package com.vellatra.progress;

import com.vellatra.progress.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
