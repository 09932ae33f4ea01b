/*
 * Runs an online game against a buddy, sending state changes, card pings and emoticons over the
 * websocket facade. A finished hand feeds the saved buddy scores, the best-hand high score, the
 * fish-level dialogs and the free-user billing prompts. nextStateOpenFaceBoard is the hub, and
 * onPing calls back into it when the creator's fifth card is pinged. Network work sits in the
 * background methods, which the subclass overrides. Fields are filled by injection from the root
 * GameActivity, so they are usable only after that wiring.
 */
package net.talvavan.openface.gamemode;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Buddy;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.VipLevel;

import java.util.Collections;
import java.util.List;

import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FishLevel;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.facade.WebSocketFacade;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

@EBean
public class MultiMode extends AbstractOpenFaceChineseMode {

    @Pref
    SharedPrefOfflineStats_ stats;
    @RootContext
    GameActivity activity;

    @Bean
    PersistenceFacade persistence;
    @Bean
    UserFacade userFacade;
    @Bean
    WebSocketFacade websocket;

    @Bean
    DroidDialog dialog;
    @Bean
    Tracker tracker;

    public MultiMode() {
    }

    /**
     * Finished work is split around the super call. Buddy score, high score and level dialogs are
     * handled before it; the state is stored, billing is counted and the restart view is shown
     * after it.
     */
    public void nextStateOpenFaceBoard(GameModeState state, GameActivity activity) {
        Game game = activity.getGame();
        switch (state) {
            case Finished: {
                updateBuddyScore(game);
                // Read before the new high score is saved, so the dialog below still sees it.
                final boolean newHighscore = isNewHighscore(game);
                if (newHighscore) {
                    stats.highScoreForBestHandDialog().put(game.creator.hand.totalScore.intValue());
                }

                // games is the creator's game count, and FishLevel decides whether that count is a
                // level threshold. When it is, the level-up or max-level dialog is shown instead
                // of the high-score dialog, although a new high score has still been saved above.
                final int games = game.creator.games.intValue();
                if (FishLevel.hasHit(games)) {
                    DroidLogger.logDebug("NEXT LEVEL games:" + games);
                    if (FishLevel.isMax(games)) {
                        tracker.trackEvent("fishLevel isMax" + games);
                        dialog.showInfo(R.string.maximum_fishlevel_reached, null, activity);
                    } else {
                        tracker.trackEvent("fishLevel" + FishLevel.currentFishLevel(games));
                        // The announced level is one past currentFishLevel, so a current level of
                        // 3 is shown as level 4.
                        int level = FishLevel.currentFishLevel(games) + 1;
                        dialog.showInfo(
                                activity.getString(R.string.level_up, level, FishLevel.currentLvlLabel(activity, games), "" + FishLevel.pointsToNextLevel(games), FishLevel.nextLvlLabel(activity, games)),
                                null, activity);
                    }
                } else {
                    if (newHighscore) {
                        activity.showHighscoreDialog();
                    }
                }
                break;
            }
        }
        super.nextStateOpenFaceBoard(state, activity);
        // Because this assignment follows super, this.state still holds the previous state during
        // the super call.
        this.state = state;

        switch (state) {
            case Finished: {
                // Only free-tier users count marketing games. The counter is kept in the stats
                // prefs, so it carries over from one game to the next.
                if (DonkeyPokerApp.getVipLevelOnline(activity) == VipLevel.Free) {
                    int totalGames = stats.totalGamesMarketing().get();
                    totalGames++;
                    stats.totalGamesMarketing().put(totalGames);
                    // Every higher band's step is a multiple of 250, so any count of 500 or more
                    // that divides by 250 reaches sendToBilling through one of these branches. For
                    // example, 750, 2250 and 6000 all prompt, while 499 and 2300 do not.
                    if (totalGames >= 10000 && totalGames % 1000 == 0) {
                        sendToBilling(totalGames, activity);
                    } else if (totalGames >= 5000 && totalGames % 1000 == 0) {
                        sendToBilling(totalGames, activity);
                    } else if (totalGames >= 2000 && totalGames % 500 == 0) {
                        sendToBilling(totalGames, activity);
                    } else if (totalGames >= 500 && totalGames % 250 == 0) {
                        sendToBilling(totalGames, activity);
                    }

                }
                activity.hideBothTimer();
                activity.showRestartPlayer();
                break;
            }

            case IsPlacingFirstFive:
                // The delay checker starts before the socket work, which runs off the UI thread.
                // When the websocket is not yet initialised it is set up; otherwise the mode
                // reconnects with the existing one.
                activity.startDelayChecker("startGame");
                activity.makeTimerInvisSoTheyDontPopInLater();
                activity.getFlipPlayerMirrored().showWaitView();
                activity.lockPlayerDragUnlockCreatorDrag();
                if (!websocket.isInit()) {
                    initInBack();
                } else {
                    reconnectInBack();
                }
                break;

            case IsPlacingSingleCard:
                activity.initFirstRandomEmoticon();
                break;
        }
    }

    /**
     * The comparison is strictly greater, so equalling the stored best does not count: a stored 12
     * with a total of 12 gives false.
     */
    private boolean isNewHighscore(Game game) {
        return stats.highScoreForBestHandDialog().get() < game.creator.hand.totalScore.intValue();
    }

    /**
     * The billing screen opens only when the info dialog is closed, through its CloseCallback.
     */
    private void sendToBilling(int counts, final GameActivity activity) {
        tracker.trackEvent("sendToBilling:" + counts);// tracker free to vip conversion

        dialog.showInfo(activity.getString(R.string.conversion, counts), new DroidDialog.CloseCallback() {

            @Override
            public void onClose() {
                DonkeyIntents.billingNoCheck(activity);
            }

        }, activity);
    }

    @Background
    void initInBack() {
        websocket.initWebSocket(activity);
    }

    /**
     * Loads the whole buddy list and adds the creator's hand total to each buddy whose id equals
     * the opponent's id; if the opponent is not a buddy, no entry changes. The list is then sorted
     * by Buddy's natural order and saved back in full.
     */
    private void updateBuddyScore(Game game) {
        List<Buddy> buddies = persistence.loadBuddies();
        for (Buddy buddy : buddies) {
            if (buddy.id.equals(game.player.id)) {
                buddy.score += game.creator.hand.totalScore.intValue();
            }
        }
        Collections.sort(buddies);
        persistence.persistBuddies(buddies);
    }

    @Background
    void reconnectInBack() {
        // connect is called before connectToGame on the same background thread, so the game join
        // always follows the connection call.
        websocket.connect(activity);
        websocket.connectToGame(activity);
    }

    /**
     * The game and websocket calls use the injected activity, while UI calls use callerActivity. The
     * player argument is not read.
     */
    public void onPing(GameFacade.Player player, GameActivity callerActivity, int card, int row, boolean doPing) {
        final Game game = activity.getGame();
        // When doPing is set, the first-five confirmation is sent before the single card.
        if (doPing) {
            websocket.sendConfirmFirstFive(activity);
        }
        websocket.sendSingleCard(card, row, activity);
        // A pinged fifth creator card moves to IsPlacingSingleCard. On a single-card draw the
        // timebank stops, and the ping check restarts unless this is the last card or the hand is
        // finished.
        if (game.isFithCard(GameFacade.Player.Creator) && doPing) {
            callerActivity.getFlipPlayerMirrored().hidePlaceYourCards();
            callerActivity.stopTimebank();
            nextStateOpenFaceBoard(GameModeState.IsPlacingSingleCard, activity);
        } else if (game.isSingleCardDraw(GameFacade.Player.Creator)) {
            callerActivity.stopTimebank();
            if (!game.isLastCard(GameFacade.Player.Creator) && !game.isFinishedHand(GameFacade.Player.Creator)) {
                callerActivity.startDelayChecker("ping");
            }
        }
    }

    /**
     * websocket is null-checked because it is set only by injection.
     */
    public void onDestroy() {
        if (websocket != null) {
            websocket.onDestroy();
        }
    }

    @Override
    public void updateScore(SharedPrefOfflineStats_ stats, GameActivity activity, Game game) {
        DroidLogger.logDebug("MultiMode showScore");
        // A missing game, a missing opponent, or a null or blank opponent id leaves the score view
        // untouched, as does an opponent who is not a saved buddy.
        if (game == null || game.player == null || game.player.getId() == null || game.player.getId().trim().length() == 0) {
            DroidLogger.logDebug("MultiMode showScore INVALID GAME");
            return;
        }
        Buddy buddy = persistence.getBuddy(game.player.getId());
        if (buddy == null) {
            DroidLogger.logDebug("MultiMode showScore NOT A BUDDY");
            return;
        }
        long winLostFor = buddy.score;
        String title = activity.getString(R.string.bot_bottom_score);
        // Scores from -98 to 99 get the title prefix, for example 42 shows the title followed by
        // 42. Scores of -99 or lower, or 100 or higher, show the number alone, as with 150.
        if (winLostFor >= 0 && winLostFor <= 99 || winLostFor < 0 && winLostFor > -99) {
            activity.getResultLayout().showScore(buddy.name, title + DonkeyPokerApp.convertToSexyLong(winLostFor));
        } else {
            activity.getResultLayout().showScore(buddy.name, DonkeyPokerApp.convertToSexyLong(winLostFor));
        }
    }

    @Background
    public void sendEmoticonIdInBack() {
        // Reads the emoticon id from settings at send time rather than when the send was
        // requested.
        int id = settings.emoticonId().get();
        websocket.sendEmoticon(activity, id);
    }
}
