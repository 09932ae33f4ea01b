/*
 * Shows one open-face poker hand and is driven by the selected GameMode, which calls back into the
 * public draw, show, hide, lock and unlock methods here as its state advances. onCreate inflates
 * the board and takes the one-shot replay from ReplayMessageReceiver; after() then picks the mode
 * from the intent extra, loads settings, wires both board halves, drag and drop and sound, and
 * starts the game. Card drops come in through onDropCard, update the cached Game and are passed to
 * gameMode.onPing either at once or when the confirm button is pressed. Two background loops, the
 * time bank countdown and the connection delay checker, are cancelled by clearing the id lists
 * they poll.
 */
package net.talvavan.openface.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.game.CalcTotalScoreAndRoyalties;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;
import com.lormetec.lib.game.enums.GameSpeed;
import com.lormetec.lib.game.enums.VipLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.talvavan.openface.ActionBarHelper;
import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.EmoticonGridAdapter;
import net.talvavan.openface.R;
import net.talvavan.openface.dragdrop.DragController;
import net.talvavan.openface.dragdrop.DragLayer;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.dragdrop.MyOnTouchDragListener;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.facade.OfflineFacade;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.gamemode.BotMode;
import net.talvavan.openface.gamemode.FantasyMode;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.gamemode.MultiMode;
import net.talvavan.openface.gamemode.PvpMode;
import net.talvavan.openface.gamemode.ReplayMode;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;
import net.talvavan.openface.viewgroups.openface.CardRowView;
import net.talvavan.openface.viewgroups.openface.CardRowViewMirrored;
import net.talvavan.openface.viewgroups.openface.FlipLayout;
import net.talvavan.openface.viewgroups.openface.FlipLayoutMirrored;
import net.talvavan.openface.viewgroups.openface.ResultLayout;
import net.talvavan.openface.websocket.ReplayMessageReceiver;

/**
 * Bridges the game-model-logic with Android-UI, as well as passes the android interaction (list clicks for example)
 * to the game-model-logic.
 */
@EActivity
public class GameActivity extends DonkeyActivity implements CardRowView.OnRestartCallback, CardRowView.OnEmoticonCallBack,
        DonkeyPokerApp.HandValueChangeListener, CardRowViewMirrored.HideEmoticonCallback {

    /**
     * Static, so it is shared by all instances for the life of the process: initGameAndButton
     * copies it into each new Bot or Pvp game's isPlayerButton and then flips it, so consecutive
     * games alternate the dealer button, starting from a random side.
     */
    private static boolean nextButtonPvpAndBotMode = new Random().nextBoolean();
    // public methods used by gameFacade impl (Bot or Pvp)
    GameFacade gameFacade = new OfflineFacade();
    /**
     * Set once in initGameMode to one of the injected mode beans below; every later state change
     * and ping goes through it.
     */
    GameMode gameMode;
    /**
     * Taken from the static ReplayMessageReceiver.selectedReplay in onCreate; a non-null value
     * also chooses the action bar layout and is replayed in setupReplay.
     */
    private Replay selectedReplay;

    /**
     * Persistent offline stats: showResetButton reads sumPvpCreator and onStartNewGame removes
     * both Pvp sums.
     */
    @Pref
    SharedPrefOfflineStats_ score;

    @SystemService
    Vibrator vibrator;

    //all game modes beans
    @Bean(BotMode.class)
    GameMode botMode;
    @Bean(PvpMode.class)
    GameMode pvpMode;
    @Bean(MultiMode.class)
    GameMode multiMode;
    @Bean(ReplayMode.class)
    GameMode replayMode;
    @Bean(FantasyMode.class)
    GameMode fantasyMode;
    @Bean
    PersistenceFacade persistence;

    // constants/enums
    @Extra("gameActivity.viewMode")
    int gameModeIndex;
    /**
     * Derived from gameModeIndex in initGameMode, so it is unset until after() runs; isFantasy and
     * most branching depend on it.
     */
    GameMode.GameModeEnum gameModeEnum;

    /**
     * Reused by onRestartClick when restarting against the same opponent; setOpponentId overwrites
     * it and forwards it to the mirrored board.
     */
    @Extra("gameActivity.opponentId")
    String opponentId;

    //beans
    @Bean
    MyToast toast;
    @Bean
    DroidDialog dialog;
    @Bean
    ReplayMessageReceiver replayMsgReceiver;

    //views
    @ViewById
    Button onStartNewGame;
    @ViewById
    Button onContinueLastGame;
    @ViewById
    Button onConfirmButton;
    @ViewById
    LinearLayout startGameButtons;
    @ViewById
    LinearLayout fivePreviewAndNextCardContainer;
    @ViewById
    LinearLayout fantasyTextContainer;
    @ViewById
    LinearLayout dealerBtnAndNextCard;
    @ViewById
    FlipLayout flipCreator;
    @ViewById
    FlipLayoutMirrored flipPlayerMirrored;
    @ViewById
    ResultLayout resultLayout;
    @ViewById
    CardRowView cardPreviewCreator;
    @ViewById
    CardRowView cardPreviewPlayer;
    @ViewById
    ImageCell nextCard;
    @ViewById
    ProgressBar timerProgress;
    @ViewById
    ProgressBar opponentLoading;
    @ViewById
    LinearLayout openFaceLayout;
    @ViewById
    ImageView dealerBtnCreator;
    @ViewById
    ImageView dealerBtnPlayer;
    @ViewById
    GridView emoticonGrid;
    @ViewById
    DragLayer dragLayer;


    //boolean settings
    boolean isConfirmed;
    boolean exitReally;
    boolean hasSeenFirstToAct;
    boolean isConfirmedCommited;
    //helper vars
    private String cardStyle;
    private VipLevel vipLvl;

    /**
     * soundPoolIsLoaded flips to true only in the load-complete listener; until then
     * playTimebankLowSound plays nothing, even when forced.
     */
    private SoundPool soundPool;
    private boolean soundPoolIsLoaded;
    private int soundID;

    /**
     * Created only in initDragDrop, so it stays null in replay mode.
     */
    private DragController dragController;

    /**
     * Reassigned by initGameAndButton (Bot and Pvp only), finishGame and calcGameResults, so any
     * caller holding an older reference sees stale data.
     */
    private Game game = new Game(); // caching current game, and latest scores this session. BE CAREFUL!!!
    /**
     * All four default to true; loadCachedSettings overwrites them from settings, except in Pvp
     * mode, where only confirm is forced to false and the others keep their defaults.
     */
    private volatile boolean confirm = true;
    private volatile boolean emoticon = true;
    private volatile boolean vibrate = true;
    private volatile boolean sounds = true;

    /**
     * Seconds left on the time bank; written by the background loop and read on the UI thread by
     * drawNextSecond, hence volatile.
     */
    private volatile int currentTimebank;

    /**
     * Each startTimebank call takes a new id from the counter and registers it in the list; a loop
     * runs only while its id is still listed, so clearing the list in stopTimebank ends every
     * running countdown.
     */
    private volatile Integer timeBankStartCounter = 0;
    private volatile List<Integer> timeBankStarts = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Only the MultiMode branch of onBackPressed reads it: the first press shows the pleaseFinish
     * info, and later presses open the exit dialog.
     */
    private int backPressCounter = 0;

    List<ImageCell> cellsToBlockDragAndDrop = new ArrayList<ImageCell>();
    /**
     * Remembered by onDropCard so onConfirmButton can ping for the last dropped card; -1 and null
     * mean no drop has been recorded, and onConfirmButton then only logs.
     */
    private int lastRow = -1;
    private int lastCard = -1;
    private GameFacade.Player lastDrop;

    /**
     * In milliseconds: startDelayChecker waits 6000 ms for a "ping" and 12000 ms for any other
     * kind before warning.
     */
    private static final long CONNECTION_CHECK_DELAY = 6000;
    /**
     * Works like the time bank ids: each check registers a fresh id, and stopDelayChecker clears
     * the list so that every pending check finds its id gone and shows no warning.
     */
    private volatile Integer checkCounter = 0;
    private volatile List<Integer> checkList = Collections.synchronizedList(new ArrayList<Integer>()); //stop repeated starting of showing badConnection

    /**
     * Filled by initGamePvpAndBotMode or setFirst5Cards, and must be set before
     * drawFirstFiveCards(Player) draws it.
     */
    private List<Integer> first5Cards;

    /**
     * Lets hideOpponentLoading act only when showOpponentLoading has run since the last hide.
     */
    boolean isLoadingShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static replay is cleared right after it is read, so a later GameActivity does not
        // pick up the same replay.
        selectedReplay = ReplayMessageReceiver.selectedReplay;
        ReplayMessageReceiver.selectedReplay = null;
        // requestWindowFeature has to be called before content is set, which is why the full
        // screen setup comes before either layout branch below.
        if (DonkeyPokerApp.isFullScreenMode(this)) {
            // hide the title bar
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // set full screen mode
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Both branches inflate open_face_board; only replays go through ActionBarHelper.
        if (selectedReplay != null) {
            // replays get the Socialize action bar
            ActionBarHelper.attachSocializeActionbar(this,
                    R.layout.open_face_board, savedInstanceState, "Chinese Poker - Open Face", "R" + selectedReplay.gameId);
        } else {
            setContentView(R.layout.open_face_board);
        }
    }

    @Override
    protected void onPause() {
        // Stopping the time bank here ends the countdown thread when the activity leaves the
        // foreground; the bar is shown again only by a later startTimebank.
        stopTimebank();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Also true before any countdown starts (the field defaults to 0) and after stopTimebank sets
     * it to 0.
     */
    public boolean isTimeBankDown() {
        return currentTimebank < 1;
    }

    /**
     * Runs off the UI thread. Example: given 30 seconds, it counts 30 - 1 - 4 = 25, sets the
     * progress maximum to 25 and ticks once a second, with alerts when 10 and 5 seconds are left.
     */
    @Background
    public void startTimebank(int timeInSeconds) {
        int timeToCount = timeInSeconds - 1 - 4; // in seconds, five seconds less than the given time bank
        // one  timebank id per thread, so if it gets replaced we kill the old non-needed thread
        Integer timeBankId;
        // Taking the id, registering it and resetting the counter under the list's lock keeps this
        // setup atomic with the loop's checks; synchronizedList uses the list itself as its lock,
        // so clear() in stopTimebank waits on the same monitor.
        synchronized (timeBankStarts) {
            timeBankId = timeBankStartCounter + 1;
            timeBankStartCounter = timeBankId;
            timeBankStarts.add(timeBankId);
            currentTimebank = timeToCount;

            timerProgress.setMax(timeToCount);
            drawNextSecond();
            showTimebank();
        }

        // The loop ends on any of three conditions: the counter reaches zero, the activity is
        // finishing, or this loop's id has been removed from the list.
        while (currentTimebank > 0
                && !isFinishing()
                && timeBankStarts.contains(timeBankId)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }

            // Re-checks under the lock after sleeping, so a stopTimebank that happens during the
            // sleep prevents one more decrement and redraw.
            synchronized (timeBankStarts) {
                if (!isFinishing()
                        && timeBankStarts.contains(timeBankId)) {
                    currentTimebank--;
                    drawNextSecond();
                } else {
                    break;
                }
            } // synched
        }
    }

    @Background
    public void stopTimebank() {
        hideTimebank();
        currentTimebank = 0;
        timeBankStarts.clear();
    }

    @UiThread
    void showTimebank() {
        timerProgress.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideTimebank() {
        timerProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * At 10 seconds left the sound and a 100 ms vibration each follow the user's settings; at 5
     * seconds both are forced, with a 200 ms vibration.
     */
    @UiThread
    void drawNextSecond() {
        timerProgress.setProgress(currentTimebank);
        if (currentTimebank == 10
                && currentTimebank > 0) {
            playTimebankLowSound(false);
            vibrate(100, false);
        } else if (currentTimebank == 5
                && currentTimebank > 0) {
            playTimebankLowSound(true);
            vibrate(200, true);
        }

    }

    /**
     * force bypasses the user's vibrate setting; drawNextSecond uses it for the five-second alarm.
     */
    public void vibrate(long time, boolean force) {
        if (vibrate || force) {
            vibrator.vibrate(time);
        }
    }

    /**
     * Runs once the injected views exist. initGameMode must come first because loadCachedSettings,
     * isFantasy and every later branch read gameModeEnum.
     */
    @AfterViews
    void after() {
        initGameMode();
        loadCachedSettings();

        cardStyle = String.valueOf(settings.cardStyle().get());
        vipLvl = DonkeyPokerApp.getVipLevelOnline(this);

        DroidLogger.logDebug("OFCA: after");

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide(); // strange alternative fullscreen mode :D
        }

        hideTimebank();

        // Replaces the cached game for Bot and Pvp before any row is drawn from it.
        initGameAndButton();

        if (gameModeEnum == GameMode.GameModeEnum.MultiMode) {
            initEmoticonGrid();
        }

        cardPreviewCreator.setPlayer(GameFacade.Player.Creator);
        cardPreviewPlayer.setPlayer(GameFacade.Player.Player);
        flipPlayerMirrored.setPlayer(GameFacade.Player.Player);
        flipCreator.setPlayer(GameFacade.Player.Creator);

        // Replays get no emoticon, restart or hand-value callbacks, so a replay board cannot send
        // or restart anything.
        if (gameModeEnum != GameMode.GameModeEnum.Replay) {
            flipPlayerMirrored.setHideEmoticonCallback(this);
            flipCreator.setEmoticonCallback(this);
            flipPlayerMirrored.setRestartCallback(this);
            flipCreator.setRestartCallback(this);
            DonkeyPokerApp.setHandValueChangeListener(this);
        }

        showCardRows();

        // Replay mode skips drag and drop and the sound pool, so dragController and soundPool stay
        // null there.
        if (gameModeEnum != GameMode.GameModeEnum.Replay) {
            initDragDrop();
            startSoundPool();
        } else {
            setupReplay();
        }

        // The static counter grows once per Pvp game. Example: on the 1st, 20th, 40th game the
        // reset-or-continue choice is offered, and on every other game the hand starts at once;
        // showResetGameButtonOrStartGame itself starts the game when the Pvp sum is zero.
        if (gameModeEnum == GameMode.GameModeEnum.PvpMode) {
            DonkeyPokerApp.showEveryTenHandsCounter++;
            if (DonkeyPokerApp.showEveryTenHandsCounter == 1
                    || DonkeyPokerApp.showEveryTenHandsCounter % 20 == 0) {
                showResetGameButtonOrStartGame();
                return;
            }
        }
        startGame();
    }

    private void loadCachedSettings() {
        // In Pvp the settings are not read at all, so emoticon, vibrate and sounds stay at their
        // default of true.
        if (gameModeEnum == GameMode.GameModeEnum.PvpMode) {
            confirm = false;
        } else {
            confirm = settings.confirm().get();
            emoticon = settings.emoticon().get();
            vibrate = settings.vibrate().get();
            sounds = settings.sounds().get();
        }
    }

    /**
     * The creator board's restart callback goes to the ReplayMode bean; without a replay the
     * activity leaves through onBackPressed, which in Replay mode goes to the statistics screen.
     */
    private void setupReplay() {
        flipCreator.setRestartCallback((ReplayMode) gameMode);
        if (selectedReplay != null) {
            replayMsgReceiver.onReceive(selectedReplay);
        } else {
            onBackPressed();
        }

    }

    /**
     * MultiMode becomes fantasyMode when persistence holds a fantasy; isFantasy only works here
     * because gameModeEnum is assigned on the line above it.
     */
    private void initGameMode() {
        gameModeEnum = GameMode.GameModeEnum.getByIndex(gameModeIndex);
        tracker.trackEvent("startGame " + gameModeEnum);
        // inject game mode decorators
        switch (gameModeEnum) {
            case BotMode:
                gameMode = botMode;
                break;
            case PvpMode:
                gameMode = pvpMode;
                break;
            case MultiMode:
                if (isFantasy()) {
                    gameMode = fantasyMode;
                } else {
                    gameMode = multiMode;
                }
                break;
            case Replay:
                gameMode = replayMode;
                break;
        }
    }

    /**
     * The load is asynchronous, which is why the listener sets soundPoolIsLoaded instead of the
     * sample being played directly after load().
     */
    private void startSoundPool() {
        if (gameModeEnum != GameMode.GameModeEnum.Replay) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Create a new SoundPool with 10 streams on the music stream
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPoolIsLoaded = true;
                }

            });
            soundID = soundPool.load(this, R.raw.sfx, 1);
        }
    }

    /**
     * Volume is the current music volume relative to its maximum. Example: 7 of 15 gives about
     * 0.47 for both channels; with no pool or an unfinished load nothing plays.
     */
    private void playTimebankLowSound(boolean forceBecauseOfAlarm) {
        if (gameModeEnum == GameMode.GameModeEnum.Replay) {
            return;
        }
        if (sounds || forceBecauseOfAlarm) {
            AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            float streamVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            // relative to the maximum volume
            streamVolume = streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (soundPoolIsLoaded && soundPool != null) {
                soundPool.play(soundID, streamVolume, streamVolume, 1, 0, 1f);
            }
        }
    }

    /**
     * Every touch source gets its own listener, and all of them share one controller; the drag
     * layer acts both as the controller's listener and as the holder of the drop targets set by
     * enableDrop.
     */
    private void initDragDrop() {
        dragController = new DragController(this);

        cardPreviewPlayer.initTouchListener(new MyOnTouchDragListener(dragController));
        cardPreviewCreator.initTouchListener(new MyOnTouchDragListener(dragController));
        flipPlayerMirrored.initTouchListener(new MyOnTouchDragListener(dragController));
        flipCreator.initTouchListener(new MyOnTouchDragListener(dragController));
        nextCard.setOnTouchListener(new MyOnTouchDragListener(dragController));

        flipPlayerMirrored.initDropCallback();
        flipCreator.initDropCallback();

        dragLayer.setDragController(dragController);
        dragLayer.setActivity(this);
        dragController.setDragListener(dragLayer);
    }


    /**
     * Each call replaces the drag layer's whole set of drop targets with the enabled rows of one
     * board half.
     */
    public void enableDrop(GameFacade.Player player, boolean enableTop, boolean enableMiddle, boolean enableBottom) {

        if (isFantasy()) {
            enableFantasyDrop(player, enableTop, enableMiddle, enableBottom);
        } else {
            switch (player) {
                case Creator:
                    dragLayer.setAllDropTargets(flipCreator.getAllDropTargets(enableTop, enableMiddle, enableBottom));
                    break;
                case Player:
                    dragLayer.setAllDropTargets(flipPlayerMirrored.getAllDropTargets(enableTop, enableMiddle, enableBottom));
                    break;
            }
        }
    }

    /**
     * Reads persistence on every call, so the result can change mid-game, for example after
     * backPressWhileFantasy consumes the ticket.
     */
    private boolean isFantasy() {
        return gameModeEnum == GameMode.GameModeEnum.MultiMode
                && persistence.hasFantasy()
                ;
    }

    /**
     * For the Player side the targets come from the creator board with all three rows enabled,
     * whatever flags are passed.
     */
    private void enableFantasyDrop(GameFacade.Player player, boolean enableTop, boolean enableMiddle, boolean enableBottom) {
        switch (player) {
            case Creator:
                dragLayer.setAllDropTargets(flipCreator.getAllDropTargets(enableTop, enableMiddle, enableBottom));
                break;
            case Player:
                dragLayer.setAllDropTargets(flipCreator.getAllDropTargets(true, true, true));
                break;
        }
    }

    /**
     * Only Pvp with a non-zero stored creator sum shows the new-game and continue buttons; every
     * other case starts the game directly.
     */
    private void showResetGameButtonOrStartGame() {
        DroidLogger.logDebug("OFCA: showStartGameButtons");

        boolean showResetGameButton = false;
        switch (gameModeEnum) {
            case PvpMode:
                if (showResetButton()) {
                    showResetGameButton = true;
                }
                break;
        }

        if (showResetGameButton) {
            DroidAnimation.fadeIn(onStartNewGame, onContinueLastGame);
        } else {
            startGame();
        }
    }

    private boolean showResetButton() {
        return score.sumPvpCreator().get() != 0;
    }

    /**
     * Checks run in order: an open emoticon grid just closes; replays and games that are finished
     * or not started leave for statistics; a fantasy hand asks to give up its ticket; MultiMode
     * shows info on the first press; anything else asks to confirm the exit.
     */
    @Override
    public void onBackPressed() {
        if (emoticonGrid.isShown()) {
            emoticonGrid.setVisibility(View.GONE);
            return;
        }
        GameMode.GameModeState currentState = gameMode.getState();
        if (gameModeEnum == GameMode.GameModeEnum.Replay
                || currentState == GameMode.GameModeState.Finished
                || currentState == GameMode.GameModeState.NotStarted
                ) {
            goToStats();
            gameMode.onDestroy();
        } else {
            if (isFantasy()) {
                backPressWhileFantasy();
            } else {
                if (gameModeEnum == GameMode.GameModeEnum.MultiMode
                        && backPressCounter == 0) {
                    dialog.showInfo(R.string.pleaseFinish, null, this);
                } else {
                    showExitDialog();
                }
                // Counts presses only in the non-fantasy branch; it is never reset.
                backPressCounter++;
            }
        }
    }

    private void goToStats() {
        DonkeyIntents.statistics(this);
    }

    /**
     * Confirming consumes the fantasyland ticket before leaving; dismissing keeps the hand
     * running.
     */
    private void backPressWhileFantasy() {
        dialog.showConfirm(this, new DroidDialog.ConfirmCallback() {
            @Override
            public void dismiss() {

            }

            @Override
            public void confirm() {
                persistence.consumeFantasylandTicket();

                goToStats();
                gameMode.onDestroy();
            }
        }, R.string.back_fantasy_removes_ticket);
    }

    private void showExitDialog() {
        dialog.showConfirm(this, new DroidDialog.ConfirmOnly() {
            public void confirm() {
                goToStats();
                gameMode.onDestroy();
            }
        }, R.string.really_exit);
    }

    /**
     * Starts the offline facade for the given side, then takes its first five cards and draws them
     * into that side's preview.
     */
    public void initGamePvpAndBotMode(GameFacade.Player player) {
        DroidLogger.logDebug("OFCA: initGame Player" + player);
        // init in pvp or bot mode for ALWAYS 1 foe

        gameFacade.initGame(player.toString());
        first5Cards = gameFacade.get5Cards();

        drawFirstFiveCards(player);
    }

    /**
     * Redraws all three rows of one side from the cached game.
     */
    public void drawAllRows(GameFacade.Player player) {
        DroidLogger.logDebug("OFCA: drawAllRows Player:" + player);
        switch (player) {
            case Creator:
                drawRow(CardRow.CreatorTop);
                drawRow(CardRow.CreatorMiddle);
                drawRow(CardRow.CreatorBottom);
                break;
            case Player:
                drawRow(CardRow.PlayerTop);
                drawRow(CardRow.PlayerMiddle);
                drawRow(CardRow.PlayerBottom);
                break;
        }
    }

    /**
     * Replaces the cached game, records in settings that a game has been played and moves the mode
     * to Finished, which drives the result display.
     */
    public void finishGame(Game finishedGame) {
        DroidLogger.logDebug("OFCA: finishGame game:" + finishedGame);
        this.game = finishedGame;

        settings.hasPlayedAGame().put(true);
        gameMode.nextStateOpenFaceBoard(GameMode.GameModeState.Finished, this);
    }


    /**
     * Replaces the cached game with the scored result, so it has to run before showResults reads
     * fouls and winners.
     */
    public void calcGameResults() {
        game = new CalcTotalScoreAndRoyalties().doCalc(game);
    }


    public void showHighscoreDialog() {
        DroidLogger.logDebug("OFCA: showHighscoreDialog");
        dialog.showInfo(getString(R.string.new_big_hand), null, this);
    }


    /**
     * A card of -1 means no card is left and ends the hand with the cached game; otherwise the
     * card id is stored as the view's tag and marked as content of the given side.
     */
    public void drawNextCard(Integer card, GameFacade.Player player) {
        DroidLogger.logDebug("OFCA: drawNextCard (Integer card");
        if (card == -1) {
            finishGame(game);
        } else {
            nextCard.setImageDrawable(app.getCardDrawable(card, gameModeEnum, cardStyle, vipLvl)); //flipNextCard
            nextCard.setTag(card);
            nextCard.setHasContent();
            nextCard.setPlayer(player);

            DroidAnimation.doFlip(nextCard, DroidAnimation.FlipConfig.QUICK_90_HORIZONTAL, null);

        }

        if (gameModeEnum == GameMode.GameModeEnum.BotMode
                && player == GameFacade.Player.Creator) {
            // in bot mode the card is placed automatically when only one row is left
            autoDropIfJustOneRowLeft(game, card, GameFacade.Player.Creator);
        }
    }

    /**
     * The row's own player picks the board half, so one call covers creator and player rows.
     */
    private void drawRow(CardRow row) {
        DroidLogger.logDebug("OFCA: drawRow" + row);

        switch (row.getPlayer()) {
            case Creator:
                flipCreator.drawRow(row, game, gameModeEnum, cardStyle, vipLvl); //also used by replay
                break;
            case Player:
                flipPlayerMirrored.drawRow(row, game, gameModeEnum, cardStyle, vipLvl);
                break;
        }
    }


    public void showCardPreview(GameFacade.Player player) {
        DroidLogger.logDebug("OFCA: showCardPreview");

        switch (player) {
            case Creator:
                DroidAnimation.pushRightInAndVisible(cardPreviewCreator, this);
                break;
            case Player:
                DroidAnimation.pushRightInAndVisible(cardPreviewPlayer, this);
                break;
        }
    }

    public void hideCardPreview(GameFacade.Player player) {
        DroidLogger.logDebug("OFCA: hideCardPreview");

        switch (player) {
            case Creator:
                cardPreviewCreator.setVisibility(View.GONE);
                break;
            case Player:
                cardPreviewPlayer.setVisibility(View.GONE);
                break;
        }
    }


    public void showFivePreviewAndNextCardContainer() {
        DroidLogger.logDebug("OFCA: showFivePreviewAndNextCardContainer");
        fivePreviewAndNextCardContainer.setVisibility(View.VISIBLE);
    }

    public void showButtonAndNextCard() {
        DroidLogger.logDebug("OFCA: showButtonAndNextCard");

        DroidAnimation.pushRightInAndVisible(dealerBtnAndNextCard, this);
    }


    public void hideFivePreviewAndNextCard() {
        DroidLogger.logDebug("OFCA: pushOutButtonAndNextCard");

        dealerBtnAndNextCard.setVisibility(View.GONE);
        fivePreviewAndNextCardContainer.setVisibility(View.GONE);
    }

    public void hideButtonAndNextCard() {
        dealerBtnAndNextCard.setVisibility(View.GONE);
    }


    public void showRestartCreator() {
        flipCreator.showRestart(gameModeEnum);

    }


    public void showRestartPlayer() {
        flipPlayerMirrored.showRestart(gameModeEnum);
    }

    /**
     * Runs on the UI thread after 500 ms. A null isPlayerButton, which initGameAndButton leaves
     * unset outside Bot and Pvp, is reported as a tracker event and neither button is shown.
     */
    @UiThread(delay = 500)
    public void showCorrectDealerButton() {
        if (getGame().isPlayerButton == null) {
            tracker.trackEvent("IS MATCH WITHOUT OPPONENT?");
        } else {
            DroidLogger.logDebug("OFCA: showCorrectDealerButton");
            if (getGame().isPlayerButton) {
                DroidAnimation.fadeIn(dealerBtnPlayer);
            } else {
                DroidAnimation.fadeIn(dealerBtnCreator);
            }
        }
    }

    public void hideBothDealerButton() {
        DroidLogger.logDebug("OFCA: hideBothDealerButton");

        dealerBtnCreator.setVisibility(View.INVISIBLE);
        dealerBtnPlayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Results fade in, player results are mirrored only in Pvp, the mode updates the stored score,
     * and then either the foul view or scoop and winner views are shown; per-row winners are
     * skipped when either side was force-fouled.
     */
    public void showResults() {
        DroidLogger.logDebug("OFCA: showResults");
        hideFantasyMiddle();

        DroidAnimation.fadeIn(resultLayout);
        getResultLayout().rotatePlayerResultsToMirrored(gameModeEnum == GameMode.GameModeEnum.PvpMode);
        gameMode.updateScore(score, this, game);

        if (isPlayerFoul()
                || isCreatorFoul()) {
            resultLayout.showFoulResult(isPlayerFoul(), isCreatorFoul(), game);
        } else {
            resultLayout.showScoopResult(game);
            resultLayout.showWinnerResult(game);

            if (!isPlayerForceFoul()
                    && !isCreatorForceFoul()) {
                showWinnerForEachRow();
            }
        }
        showHandValuesAndRoyals();
    }

    public void hideFantasyMiddle() {
        if (fantasyTextContainer.isShown()) {
            fantasyTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The hand flags are Booleans that may be null; null counts as false in all four checks.
     */
    private boolean isCreatorForceFoul() {
        return game.creator.hand.forceFoul != null && game.creator.hand.forceFoul;
    }

    private boolean isPlayerForceFoul() {
        return game.player.hand.forceFoul != null && game.player.hand.forceFoul;
    }

    private boolean isPlayerFoul() {
        return game.player.hand.isFoul != null && game.player.hand.isFoul;
    }

    private boolean isCreatorFoul() {
        return game.creator.hand.isFoul != null && game.creator.hand.isFoul;
    }


    /**
     * Only Pvp acts: confirming clears both stored Pvp sums and starts a fresh game.
     */
    @Click
    public void onStartNewGame() {
        DroidLogger.logDebug("OFCA: onStartNewGame");
        switch (gameModeEnum) {
            case PvpMode:
                dialog.showConfirm(this, new DroidDialog.ConfirmOnly() {
                    public void confirm() {
                        score.sumPvpCreator().remove();
                        score.sumPvpPlayer().remove();
                        startGame();
                    }
                }, R.string.really_reset_pvp);
                break;
        }
    }

    @Click
    public void onContinueLastGame() {
        DroidLogger.logDebug("OFCA: onContinueLastGame");
        startGame();
    }


    /**
     * Resets the speed to Normal and moves the mode to IsPlacingFirstFive; the mode then drives
     * dealing and drawing through this activity.
     */
    public void startGame() {
        DroidLogger.logDebug("OFCA: startGame");

        getGame().speed = GameSpeed.Normal.getIndex();
        gameMode.nextStateOpenFaceBoard(GameMode.GameModeState.IsPlacingFirstFive, this);
    }

    public GameFacade getGameFacade() {
        return gameFacade;
    }


    private void showHandValuesAndRoyals() {
        DroidLogger.logDebug("OFCA: showHandValuesAndRoyals");
        flipCreator.showHandValueAndRoyal(CardRow.CreatorTop, game);
        flipCreator.showHandValueAndRoyal(CardRow.CreatorMiddle, game);
        flipCreator.showHandValueAndRoyal(CardRow.CreatorBottom, game);

        if (!isPlayerForceFoul()) {
            flipPlayerMirrored.showHandValueAndRoyal(CardRow.PlayerTop, game);
            flipPlayerMirrored.showHandValueAndRoyal(CardRow.PlayerMiddle, game);
            flipPlayerMirrored.showHandValueAndRoyal(CardRow.PlayerBottom, game);
        }
    }

    private void showWinnerForEachRow() {
        DroidLogger.logDebug("OFCA: showWinnerCoins");
        flipCreator.showWinner(game, GameFacade.Player.Creator);
        flipPlayerMirrored.showWinner(game, GameFacade.Player.Player);
    }

    /**
     * Show 3 card rows for creator and player
     */
    public void showCardRows() {
        DroidLogger.logDebug("OFCA: showCardRows");
        flipPlayerMirrored.setVisibility(View.VISIBLE);
        flipCreator.setVisibility(View.VISIBLE);
        flipPlayerMirrored.showCardRows();
        flipCreator.showCardRows();
    }

    public void hideStartGameButtons() {
        DroidLogger.logDebug("OFCA: hideStartGameButtons");
        onStartNewGame.setVisibility(View.GONE);
        onContinueLastGame.setVisibility(View.GONE);
    }

    public void lockAllFollowingCards(GameFacade.Player player) {
        getFlip(player).lockAllFollowingCards();
    }

    public void unlockLastCard(GameFacade.Player player, int row) {
        getFlip(player).unlockLastCard(row);
    }

    public void unlockAllFollowing(GameFacade.Player player) {
        getFlip(player).unlockAllFollowingCards();
    }

    /**
     * The mirrored board is returned as a FlipLayout; any player value other than Creator or
     * Player throws.
     */
    private FlipLayout getFlip(GameFacade.Player player) {
        FlipLayout flip;
        switch (player) {
            case Creator:
                flip = flipCreator;
                break;
            case Player:
                flip = flipPlayerMirrored;
                break;
            default:
                throw new RuntimeException();
        }
        return flip;
    }

    /**
     * Draws first5Cards, so one of its setters must have run first; the Player side passes an
     * extra true flag to drawFiveCardsRow.
     */
    void drawFirstFiveCards(GameFacade.Player player) {
        DroidLogger.logDebug("OFCA: drawFirstFiveCards");

        switch (player) {
            case Creator:
                cardPreviewCreator.drawFiveCardsRow(first5Cards, gameModeEnum, cardStyle, vipLvl);
                break;
            case Player:
                cardPreviewPlayer.drawFiveCardsRow(first5Cards, gameModeEnum, true, cardStyle, vipLvl);
                break;
        }
        showFirstTimeLoadDialog();
    }



    /**
     * Copies the array into a list and always shows it in the creator preview, whatever side the
     * cards came from.
     */
    public void drawFirstFiveCards(Integer[] firstCards) {
        DroidLogger.logDebug("OFCA: drawFirstFiveCards");

        List<Integer> firstCardsList = new ArrayList<Integer>();
        for (Integer card : firstCards) {
            firstCardsList.add(card);
        }

        showCardPreview(GameFacade.Player.Creator);
        cardPreviewCreator.drawFiveCardsRow(firstCardsList, gameModeEnum, cardStyle, vipLvl);
        showFirstTimeLoadDialog();
    }

    public void unlockAllDrag() {
        DroidLogger.logDebug("OFCA: unlockAllDrag");
        flipCreator.unlockAllFollowingCards();
        flipPlayerMirrored.unlockAllFollowingCards();
    }

    public void lockPlayerDragUnlockCreatorDrag() {
        DroidLogger.logDebug("OFCA: lockPlayerDragUnlockCreatorDrag");
        flipPlayerMirrored.lockAllFollowingCards();
        flipCreator.unlockAllFollowingCards();
    }


    public void setFirst5Cards(List<Integer> first5Cards) {
        this.first5Cards = first5Cards;
    }


    public Game getGame() {
        return game;
    }

    /**
     * Clears the side's cards and re-adds them row by row. Example: a hand of three arrays fills
     * rows 0, 1 and 2 through CardRow.getByIndex; the redraw goes through the passed activity.
     */
    public void drawWebSocketHand(GameFacade.Player player, GameActivity gameActivity, Integer[][] hand) {
        game.clearCards(player);
        int rowNr = 0;
        for (Integer[] row : hand) {
            for (Integer card : row) {
                game.addCard(CardRow.getByIndex(player, rowNr), card, true, true);
            }
            rowNr++;
        }
        gameActivity.drawAllRows(player);
    }

    /**
     * Finishes this activity and opens a new game in the same mode, keeping the opponent only when
     * sameOpponent is true.
     */
    @Override
    public void onRestartClick(boolean sameOpponent) {
        finish();
        if (sameOpponent) {
            DonkeyIntents.game(gameModeEnum, opponentId, this);
        } else {
            DonkeyIntents.game(gameModeEnum, null, this);
        }
    }


    /**
     * Besides the active mode, the MultiMode and ReplayMode beans are destroyed separately; the
     * sound pool is released, and drawables are unbound from the drag layer down before a garbage
     * collection is requested.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        gameMode.onDestroy();
        if (dialog != null) {
            dialog.onDestroy();
        }
        if (replayMsgReceiver != null) {
            replayMsgReceiver.onDestroy();
            replayMsgReceiver.stopReplay();
        }
        if (multiMode != null) {
            multiMode.onDestroy();
        }
        if (replayMode != null) {
            replayMode.onDestroy();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        unbindDrawables(findViewById(R.id.dragLayer));
        System.gc();
    }


    /**
     * Records the drop so the confirm button can replay it, then adds the card to the cached game
     * and classifies the hand: fifth card, single-card draw phase, or finished.
     */
    @Override
    public void onDropCard(int card, int row, GameFacade.Player player) {
        lastRow = row;
        lastCard = card;
        lastDrop = player;

        getGame().addCard(CardRow.getByIndex(player, row), card, true, true);
        boolean isFifthCard = getGame().isFithCard(player);
        boolean isNextCard = getGame().isSingleCardDraw(player);

        boolean isFinished = getGame().isFinishedHand(player);

        // A ping is sent for a finished hand, for any drop outside the single-card phase, or for a
        // single card when confirm is off. Example: confirm on, first five not done: ping with
        // doPing false; confirm on, single card, hand unfinished: no ping until onConfirmButton.
        if (isFinished //always server-notify of finished hand!
                || !isNextCard
                || (isNextCard && !confirm)) {
            // in confirm mode an unfinished hand is committed by the confirm button
            boolean doPing = isFinished || !confirm;
            gameMode.onPing(player, this, card, row, doPing);
        }

        if (isFantasy()) {
            //no locking of last card
        } else {
            // Outside fantasy, the fifth card either locks the board at once or, in confirm mode,
            // waits for the confirm button.
            if (isFifthCard && !confirm) {
                lockAllFollowingCards(player);
            } else if (isFifthCard && confirm) {
                showConfirm();
            }

            // unlock last card while confirm dialog shows
            if (isNextCard) {
                // In confirm mode the rows are redrawn and the just-placed card is unlocked so it
                // can still be moved; the early return skips the drawAllRows at the end, which has
                // already run.
                if (confirm) {
                    drawAllRows(player);
                    unlockLastCard(player, row);
                    if (!isFinished) {
                        showConfirm();
                    }
                    return;
                } else {
                    lockAllFollowingCards(player);
                }
            }
        }
        drawAllRows(player);
    }

    /**
     * Locks the rest of the last dropper's board, including all filled cells, and sends the
     * deferred ping with doPing true; the guards only log when no drop has been recorded.
     */
    @Click
    public void onConfirmButton() {
        hideConfirm();
        if (lastDrop == null) {
            DroidLogger.logErrorNoException("LASTDROP SHOULD NEVER BE NULL");
        } else if (lastRow == -1) {
            DroidLogger.logErrorNoException("lastRow SHOULD NEVER BE -1");
        } else if (lastCard == -1) {
            DroidLogger.logErrorNoException("lastCard SHOULD NEVER BE -1");
        } else {
            lockAllFollowingCards(lastDrop);
            switch (lastDrop) {
                case Creator:
                    flipCreator.lockAllNotEmpty();
                    break;
                case Player:
                    flipPlayerMirrored.lockAllNotEmpty();
                    break;
            }

            gameMode.onPing(lastDrop, this, lastCard, lastRow, true);
        }
    }


    /**
     * Disabling the button stops further taps during the fade-out from sending another ping.
     */
    private void hideConfirm() {
        onConfirmButton.clearAnimation();
        onConfirmButton.setEnabled(false);
        DroidAnimation.fadeOutToInvis(onConfirmButton);
    }

    /**
     * The card previews are hidden first so the confirm button is not shown beside them.
     */
    private void showConfirm() {
        if (cardPreviewCreator.isShown()) {
            cardPreviewCreator.setVisibility(View.GONE);
        }
        if (cardPreviewPlayer.isShown()) {
            cardPreviewPlayer.setVisibility(View.GONE);
        }

        onConfirmButton.clearAnimation();
        onConfirmButton.setEnabled(true);
        DroidAnimation.fadeIn(onConfirmButton);
    }


    /**
     * Clearing the ids makes every pending check skip its warning when it wakes.
     */
    @Background
    public void stopDelayChecker() {
        DroidLogger.logDebug("STOPSTOPSTOP DELAY CHECK");
        checkList.clear();
    }

    /**
     * Registers a fresh id, sleeps 6 s for "ping" or 12 s for any other kind, and warns about a
     * bad connection only if the activity is still running and no stopDelayChecker cleared the id
     * meanwhile.
     */
    @Background
    public void startDelayChecker(String kind) {
        DroidLogger.logDebug("START DELAY CHECK");
        Integer checkId = -1;
        synchronized (checkList) {
            checkId = ++checkCounter;
            checkList.add(checkId);
        }
        try {
            // a ping gets half the waiting time of other messages
            if (kind.equals("ping")) {
                Thread.sleep(CONNECTION_CHECK_DELAY);
            } else {
                Thread.sleep(2 * CONNECTION_CHECK_DELAY);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!isFinishing() && checkList.contains(checkId)) { // enough loading time has passed, no stopDelayChecker was called with this id
            DroidLogger.logDebug("SHOW DELAY CHECK");
            dialog.showInfo(R.string.badConnectionDelay, null, this);
            tracker.trackEvent("BAD CONNECTION" + kind);
        }
    }

    public void showOpponentLoading() {
        isLoadingShown = true;
        opponentLoading.setVisibility(View.VISIBLE);
    }

    public void hideOpponentLoading() {
        if (isLoadingShown) {
            isLoadingShown = false;
            opponentLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both indicators without resetting isLoadingShown, so a later hideOpponentLoading may
     * still run.
     */
    public void makeTimerInvisSoTheyDontPopInLater() {
        timerProgress.setVisibility(View.INVISIBLE);
        opponentLoading.setVisibility(View.INVISIBLE);
    }

    public FlipLayout getFlipCreator() {
        return flipCreator;
    }

    public FlipLayoutMirrored getFlipPlayerMirrored() {
        return flipPlayerMirrored;
    }


    public void unlockNextCard() {
        nextCard.unlock();
    }

    public void lockNextCard() {
        nextCard.lock();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public GameMode.GameModeEnum getGameModeEnum() {
        return gameModeEnum;
    }

    public ResultLayout getResultLayout() {
        return resultLayout;
    }


    /**
     * Clears each background's callback and empties every ViewGroup depth-first; AdapterViews are
     * skipped because they do not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * The "firstLoad" key is passed along with the drag-and-drop intro text.
     */
    public void showFirstTimeLoadDialog() {
        dialog.showFirstTimeActivityLoadDialog(this, R.string.dialog_intro_drag_drop, "firstLoad");
    }

    public void hideBothTimer() {
        timerProgress.setVisibility(View.GONE);
        opponentLoading.setVisibility(View.GONE);
    }

    public void showFantasyMiddle() {
        hideFivePreviewAndNextCard();
        DroidAnimation.pushRightInAndVisible(fantasyTextContainer, this);
    }

    public void showIsFantasyMatch() {
        dialog.showInfoWithoutAutoClose(R.string.fantasyMatch, null, this);
    }

    @Override
    public void onClickEmoticon() {
        DroidAnimation.fadeIn(emoticonGrid);
    }

    @Override
    public void onLongClickEmoticon() {
        hideEmoticon();
    }


    public void showEmoticonOpponent(int emoticonId) {
        if (emoticon) {
            flipPlayerMirrored.showEmoticon(emoticonId);
        }
    }

    /**
     * Tapping an emoticon closes the grid, stores its position as emoticonId, shows it on the
     * creator board and lets the mode send it; the tracker gets a 1-based number, and its failures
     * are ignored.
     */
    private void initEmoticonGrid() {
        emoticonGrid.setAdapter(new EmoticonGridAdapter(this));
        emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    tracker.trackEvent("EMO: " + (position + 1));
                } catch (Exception ex) {
                }
                emoticonGrid.clearAnimation();
                emoticonGrid.setVisibility(View.GONE);
                settings.emoticonId().put(position);
                flipCreator.showEmoticon(position);
                gameMode.sendEmoticonIdInBack();
            }
        });
    }

    /**
     * Confirming hides the emoticons on both boards and shows a toast; dismissing does nothing.
     */
    @Override
    public void hideEmoticon() {
        dialog.showConfirm(this, new DroidDialog.ConfirmCallback() {
            @Override
            public void dismiss() {

            }

            @Override
            public void confirm() {
                hideEmoticons(true);
            }
        }, R.string.hideEmoticon);
    }

    public void hideEmoticons(boolean showToast) {
        if (showToast) {
            toast.showToast(R.string.hiding_emoticons_temporarely);
        }
        flipPlayerMirrored.hideEmoticon();
        flipCreator.hideEmoticon();
    }

    /**
     * Drops the card automatically into the only row that still has room, calls onDropCard()
     * and confirms the drop in confirm mode unless the hand is finished.
     *
     * @param game    the current game
     * @param card    the card to drop
     * @param creator the player whose card is dropped
     * @return true when auto dropped one card, false otherwise
     */
    public boolean autoDropIfJustOneRowLeft(Game game, int card, GameFacade.Player creator) {
        // Pending connection warnings are cancelled before the automatic drop.
        stopDelayChecker();
        int justOneRowLeft = game.justOneRowLeft(creator);
        DroidLogger.logDebug("autodrop justOneRowLeft");
        // -1 means justOneRowLeft found no single free row, so nothing is dropped.
        if (justOneRowLeft != -1) {
            DroidLogger.logDebug("autodrop onDropCard freeRow:" + justOneRowLeft);
            this.onDropCard(card, justOneRowLeft, creator);
            // onDropCard defers the ping in confirm mode for an unfinished hand, so the confirm
            // button is pressed programmatically to send it.
            if (confirm && !game.isFinishedHand(creator)) {
                onConfirmButton();
            }
            return true;
        }
        return false;
    }

    public void setOpponentId(String opponentId) {
        getFlipPlayerMirrored().setOpponentId(opponentId);
        this.opponentId = opponentId;
    }

    public String getOpponentId() {
        return opponentId;
    }

    public VipLevel getVipLvl() {
        return vipLvl;
    }


    /**
     * Only Bot and Pvp get a fresh Game with the alternating button; other modes keep the instance
     * they already have.
     */
    private void initGameAndButton() {
        switch (gameModeEnum) {
            case BotMode:
            case PvpMode:
                this.game = new Game();
                this.game.isPlayerButton = nextButtonPvpAndBotMode;
                nextButtonPvpAndBotMode = !nextButtonPvpAndBotMode;
                break;
        }
    }

    /**
     * Only runs when emoticons are enabled, and shows the random pick on the creator board.
     */
    public void initFirstRandomEmoticon() {
        if (emoticon) {
            // Picks any id from 0 to length - 1.
            getFlipCreator().showEmoticon(new Random().nextInt(EmoticonGridAdapter.emoticonDrawableIds.length));
        }
    }
}
