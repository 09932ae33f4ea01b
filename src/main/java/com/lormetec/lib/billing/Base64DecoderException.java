package com.lormetec.lib.billing;

/**
 * Thrown by {@link Base64#decode(String)} when the input is not valid base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
