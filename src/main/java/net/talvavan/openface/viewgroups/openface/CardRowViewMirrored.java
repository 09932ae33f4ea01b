/*
 * Extends the card row with a rematch button that appears after a game only when both the opponent
 * and the local player are at the Gold VIP level. Outside PvP mode, showRestart starts an opponent
 * lookup by the injected opponent id, and a non-null result goes to a UI-thread method that shows
 * a one-time dialog and the button. Both setters must be called first: a missing emoticon or
 * restart callback throws on click, and a missing opponent id only logs an error.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.gamemode.GameMode;

@EViewGroup(R.layout.cardrow_mirrored)
public class CardRowViewMirrored extends CardRowView {

    @Bean
    DroidDialog dialog;
    @Bean
    UserFacade userFacade;

    @ViewById
    Button onRematch;

    boolean isClickedRematch = false;
    volatile boolean isClickedAddBuddy = false;
    private String opponentId;
    private HideEmoticonCallback hideEmoticonCb;

    public interface HideEmoticonCallback {
        public void hideEmoticon();
    }

    public CardRowViewMirrored(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @Click
    void onEmoticon() {
        // Tapping the emoticon here only hides it and does not call the parent's version, so the
        // owner must install the callback before the first tap.
        if (hideEmoticonCb == null) {
            throw new IllegalStateException("HIDE EMOTICON CB MUST BE SET");
        }

        hideEmoticonCb.hideEmoticon();
    }

    /**
     * Outside of PvpMode the opponent is looked up first before a rematch is offered.
     */
    @Override
    public void showRestart(GameMode.GameModeEnum gameMode) {
        if (gameMode == GameMode.GameModeEnum.PvpMode) {
            super.showRestart(gameMode);
        } else if (opponentId != null) {
            getOpponentInBack();
        } else {
            DroidLogger.logErrorNoException("MATCH WITHOUT OPPONENT OR MUST INJECT OPPONENT ID");
        }
    }

    @Background
    void getOpponentInBack() {
        // Runs on a worker thread; the listener hands its result to showBuddyOrRepeatButton, which
        // moves the view changes to the main thread. On error nothing is shown.
        userFacade.getOpponent(opponentId, false, new DroidHttp.ResponseListener<User>() {
            @Override
            public void onSuccess(User opponent) {
                if (opponent == null) {
                    DroidLogger.logErrorNoException("getOpponentInBack opponent is null");
                } else {
                    showBuddyOrRepeatButton(opponent);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @UiThread
    void showBuddyOrRepeatButton(User opponent) {
        // Example: an opponent at Gold while the local online level is also Gold gets the dialog
        // and the button; any other local level matches no case and nothing changes.
        if ((opponent.vipLevel.intValue() == VipLevel.Gold.getId())) {
            switch (DonkeyPokerApp.getVipLevelOnline(context)) {
                case Gold:
                    dialog.showFirstTimeActivityLoadDialog((Activity) context, String.format(context.getString(R.string.onFirstFinish), context.getString(R.string.yourOpponent)), "firstFinish");
                    onRematch.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Click
    void onRematch() {
        // The flag is cleared as soon as onRestartClick returns, so it only blocks a second call
        // made while that callback is still running.
        if (!isClickedRematch) {
            isClickedRematch = true;
            if (restartCallback == null) {
                throw new IllegalStateException("MUST INJECT CALLBACK");
            }
            restartCallback.onRestartClick(true);
            isClickedRematch = false;
        }
    }

    @Override
    public void hideRestart() {
        super.hideRestart();

        // The button may not yet be bound to the layout when this runs, hence the null check.
        if (onRematch != null) {
            onRematch.setVisibility(View.GONE);
        }
    }

    @Override
    public void backToInitState() {
        super.backToInitState();

        // This calls the overriding hideRestart, so the rematch button is hidden together with the
        // restart controls.
        dialog.onDestroy();
        hideRestart();
    }

    public void setOpponentId(String _opponentId) {
        opponentId = _opponentId;
    }

    public void setHideEmoticonCb(HideEmoticonCallback _hideEmoticonCb) {
        hideEmoticonCb = _hideEmoticonCb;
    }
}
