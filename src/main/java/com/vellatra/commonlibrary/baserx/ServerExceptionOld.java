/*
 * Unchecked exception that keeps only detailMessage; resultCode is not stored.
 */
package com.vellatra.commonlibrary.baserx;

public class ServerExceptionOld extends RuntimeException {

    public ServerExceptionOld(int resultCode, String detailMessage) {
        super(detailMessage);
    }
}
