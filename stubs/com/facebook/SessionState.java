package com.facebook;

/**
 * A stand-in for the Facebook SDK's SessionState (see Session): the states a session can be in.
 */
public enum SessionState {
    OPENED, CLOSED_LOGIN_FAILED
}
