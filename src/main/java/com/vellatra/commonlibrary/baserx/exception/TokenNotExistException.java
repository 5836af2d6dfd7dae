package com.vellatra.commonlibrary.baserx.exception;

/** The server answered code 203: no token was sent. */
public class TokenNotExistException extends RuntimeException {
}
