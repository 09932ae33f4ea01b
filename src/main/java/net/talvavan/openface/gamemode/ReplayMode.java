/*
 * Replays a recorded game read-only. Every state change locks both sides' following cards and the
 * next card, and pings, scores and emoticons are ignored. On Finished both boards are drawn in
 * full and the timers are hidden. The restart callback from CardRowView closes this activity and
 * opens a new replay.
 */
package net.talvavan.openface.gamemode;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;
import net.talvavan.openface.viewgroups.openface.CardRowView;

@EBean
public class ReplayMode extends AbstractOpenFaceChineseMode implements CardRowView.OnRestartCallback {

    @RootContext
    GameActivity activity;

    @Bean
    UserFacade userFacade;

    @Bean
    DroidDialog dialog;

    public ReplayMode() {
    }

    /**
     * The locks are applied on every call before the state's own handling, and for Finished the
     * rows are drawn before super runs.
     */
    public void nextStateOpenFaceBoard(GameModeState state, GameActivity activity) {
        this.state = state;
        activity.lockAllFollowingCards(GameFacade.Player.Player);
        activity.lockAllFollowingCards(GameFacade.Player.Creator);
        activity.lockNextCard();
        switch (state) {
            case Finished:
                activity.drawAllRows(GameFacade.Player.Creator);
                activity.drawAllRows(GameFacade.Player.Player);
                break;
        }
        super.nextStateOpenFaceBoard(state, activity);
        switch (state) {
            case IsPlacingFirstFive:
                activity.getFlipPlayerMirrored().showWaitView();
                break;
            case Finished:
                activity.hideBothTimer();
                break;

        }
    }

    public void onPing(GameFacade.Player player, GameActivity activity, int card, int row, boolean doPing) {

    }

    public void onDestroy() {
        // dialog is null-checked because it is set only by injection.
        if (dialog != null) {
            dialog.onDestroy();
        }
    }

    @Override
    public void updateScore(SharedPrefOfflineStats_ stats, GameActivity activity, Game game) {
        //NOOP
    }

    @Override
    public void onRestartClick(boolean hasWindowFocus) {
        // finish is called before the replay intent is started. Both calls use the injected
        // activity, and null is passed as the second argument.
        activity.finish();
        DonkeyIntents.game(GameModeEnum.Replay, null, activity);
    }

    @Override
    public void sendEmoticonIdInBack() {
        //NOOP
    }
}
