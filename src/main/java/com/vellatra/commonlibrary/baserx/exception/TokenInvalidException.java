package com.vellatra.commonlibrary.baserx.exception;

/** The server answered code 202: the token has expired. */
public class TokenInvalidException extends RuntimeException {
}
