package com.vellatra.poems.session;

/**
 * RefreshTokenHandler calls this on TokenNotExistException; the error still propagates afterwards.
 */
public interface TokenMissingListener {
    void onTokenMissing();
}
