/*
 * Sends profile changes through UserFacade on a background thread and checks whether a nickname is
 * taken, reporting results to a UserSettingsView that setView must supply before any callback
 * runs. checkUserNameIsTaken debounces typing: the volatile currentNick records the latest
 * request, and both the delayed query and its answer are dropped once a newer nick has replaced
 * it.
 */
package net.talvavan.openface.presenter;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.facade.UserFacade;

@EBean
public class UserProfilePresenter {
    @Bean
    UserFacade userFacade;
    @Bean
    MyToast toast;
    
    UserSettingsView view;

    @Background
    public void updateProfile(final String nick, final int flagIndex,
            final int fantasyIndex, final int avatar, final boolean emoticons,
            final boolean vibrate, final boolean notification,
            final boolean sounds, final boolean confirm) {

        // A failed update is retried once with identical arguments; only a second failure reaches
        // the view.
        try {
            userFacade.updateProfile(nick, flagIndex, fantasyIndex, avatar,
                    emoticons, vibrate, notification, sounds, confirm);
        } catch (DroidLogger.DroidError e1) {
            // one retry before reporting a connection error
            try {
                userFacade.updateProfile(nick, flagIndex, fantasyIndex, avatar,
                        emoticons, vibrate, notification, sounds, confirm);
            } catch (DroidLogger.DroidError e2) {
                view.errorConnection();
            }
        }
    }

    public void setView(UserSettingsView view) {
        this.view = view;
    }
    
    public interface UserSettingsView {
        public void errorConnection();
        public void onNickAlreadyInUse(boolean inUse);
        public void onValidNickName();
    }

    public void checkUserNameIsTakenImmediatly(String nick, DroidHttp.ResponseListener<User> listener) {
        userFacade.checkNickAlreadyTaken(nick, listener);
    }
    
    private volatile String currentNick = "";
    /**
     * Blocks the calling thread for one second; for example, calls with "a" then "ab" within that
     * second leave only "ab" passing the check below, so one query is sent.
     */
    public void checkUserNameIsTaken(final String nick) {
        currentNick = nick;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the check below still runs after an interrupted wait.
            Thread.currentThread().interrupt();
        }
        if(nick.equals(currentNick)) {
            userFacade.checkNickAlreadyTaken(nick, new DroidHttp.ResponseListener<User>() {
                @Override
                public void onSuccess(User response) {
                    // Checked again because the reply can arrive after a newer nick was entered.
                    if(nick.equals(currentNick)) {
                        if(response != null) {
                            view.onNickAlreadyInUse(true);
                        } else {
                            view.onValidNickName();
                        }
                    }
                }
                @Override
                public void onError() {
                    // An error answer is reported the same way as a free nick.
                    if(nick.equals(currentNick)) {
                       view.onValidNickName();
                    }
                }
            });
        }
    }
}
