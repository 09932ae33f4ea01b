package com.facebook;

import android.app.Activity;

/**
 * A stand-in for the Facebook SDK's Session (the sign-in to a Facebook account), which can't be
 * had here: there is no sign-in service to reach, so opening a session always fails, the callback
 * hears that no account is linked, and the session never opens. getUserId stands for the account
 * id the SDK reads for an open session; with no account signed in it is null.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private SessionState state;

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session();
        session.state = SessionState.CLOSED_LOGIN_FAILED;
        callback.call(session, session.state, new Exception("no Facebook account can be signed in"));
        return session;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public final String getUserId() {
        return null;
    }
}
