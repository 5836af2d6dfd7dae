/*
 * Wraps a response body so that each read of its source updates one ProgressInfo and passes it to
 * every listener. Read errors go to onError and are then rethrown.
 */
package com.vellatra.progress.body;

import android.os.SystemClock;

import com.vellatra.progress.ProgressListener;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/** Reports to the listeners each time bytes of the wrapped body are read. */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final List<ProgressListener> listeners;
    private final ProgressInfo info;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody delegate, List<ProgressListener> listeners) {
        this.delegate = delegate;
        this.listeners = listeners;
        // The elapsed-time clock's nanoseconds at construction serve as the transfer id that
        // listeners receive.
        this.info = new ProgressInfo(SystemClock.elapsedRealtimeNanos(), delegate.contentLength());
    }

    @Override public MediaType contentType() { return delegate.contentType(); }
    @Override public long contentLength() { return delegate.contentLength(); }

    @Override
    public BufferedSource source() {
        // Built once, so every caller reads the same counting stream and the byte count stays
        // cumulative.
        if (source == null) {
            final long start = SystemClock.elapsedRealtime();
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read;
                    try {
                        read = super.read(sink, byteCount);
                    } catch (IOException e) {
                        for (ProgressListener l : listeners) l.onError(info.getId(), e);
                        throw e;
                    }
                    if (read != -1) info.currentBytes += read;
                    // With an unknown length of -1, only end of stream marks the transfer
                    // finished.
                    info.finish = read == -1 || info.currentBytes == info.contentLength;
                    long ms = Math.max(1, SystemClock.elapsedRealtime() - start);
                    // This is the average since the first source() call; e.g. 50,000 bytes after
                    // 250 ms gives 200,000 bytes per second. The max(1, ...) keeps a read within
                    // the first millisecond from dividing by zero.
                    info.speed = info.currentBytes * 1000 / ms;
                    if (read != -1 || info.finish) for (ProgressListener l : listeners) l.onProgress(info);
                    return read;
                }
            });
        }
        return source;
    }
}
