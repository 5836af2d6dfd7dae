package com.vellatra.progress.body;

/** The state of one transfer: bytes so far, total length, speed in bytes per second. */
public class ProgressInfo {
    private final long id;
    long currentBytes;
    long contentLength;
    long speed;
    boolean finish;

    public ProgressInfo(long id, long contentLength) {
        this.id = id;
        this.contentLength = contentLength;
    }

    public long getId() { return id; }
    public long getCurrentbytes() { return currentBytes; }
    public long getContentLength() { return contentLength; }
    public long getSpeed() { return speed; }
    public boolean isFinish() { return finish; }

    /** Percent done, or -1 when the length is unknown. */
    public int getPercent() {
        return contentLength <= 0 ? -1 : (int) (currentBytes * 100 / contentLength);
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", currentBytes=" + currentBytes + ", contentLength=" + contentLength + ", finish=" + finish + '}';
    }
}
