/*
 * Shows the signed-in player's statistics screen: on resume it fetches the user when online, then
 * shows either a play prompt or the fish-level progress, leaderboard position and, for non-free
 * VIP levels, the detailed statistics. The shared user field is filled by the fetch callback and
 * read by every fish-level and statistics method, so those only work after a successful load. The
 * volatile loadFinished flag links the background fetch to a progress dialog that is shown only if
 * loading takes more than 500 ms. Push subscription runs once per creation, off the main thread.
 */
package net.talvavan.openface.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import net.talvavan.openface.ActionBarHelper;
import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FishLevel;
import net.talvavan.openface.R;
import net.talvavan.openface.billing.DummyQueryCallback;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.viewgroups.openface.FlipLayout;
import net.talvavan.openface.viewgroups.openface.LeaderBoardPositionStatistics;
import net.talvavan.openface.viewgroups.openface.StatisticsView;
import net.talvavan.openface.widget.AppRateDialog;

@EActivity
public class StatisticsActivity extends DonkeyActivity implements ActionBarHelper.ActionBarTitle {
	
	@Bean
	ActionBarHelper actionBar;
	@ViewById
	LeaderBoardPositionStatistics leaderBoardPositionStatistics;
	@ViewById
	LinearLayout playText, fishLevel;
	@ViewById
	ProgressBar progressFishLevel;
	@ViewById
	TextView fishLevelCurrent, fishLevelPercentage, fishLevelNext, 
		fishLevelHeader;
	@ViewById
	ImageView fishLevelHeaderStroke, questionFishCurrent, questionFishNext;
	@ViewById
	FlipLayout flipBestHandBottom;
    @ViewById
    StatisticsView stats;
    @Bean
    MyToast toast;
    @Bean
    DroidDialog dialog;
    
    /**
     * Volatile because it is written by the fetch callbacks and read by the delayed UI-thread
     * check.
     */
    private volatile boolean loadFinished;
	/**
	 * Null until initOnlineStats succeeds; userGamesTotal and showOnlineStats dereference it.
	 */
	private User user;

	@Click
	void onPlayNow() {
		tracker.trackEvent("Start OnPlayNow");
		DonkeyIntents.game(GameMode.GameModeEnum.MultiMode, null, this);
	}
	
	@Click
	void onTutorial() {
		tracker.trackEvent("Start Tutorial");
		navigation.navigate(R.id.menuTutorial);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarHelper.attachSocializeActionbar(this, R.layout.statistics_layout,
				savedInstanceState, "Chinese Poker - Open Face", "stats_activity");
		// Push registration runs in the background so network or Parse setup does not block
		// creation.
		subscribeToPushes();
	}
	
	@Background
	void subscribeToPushes() {
		// Any failure is only logged, so the screen still works without push setup.
		try {
			PushService.subscribe(this, "SILENT_UPDATE",
				    StatisticsActivity_.class);
			// Sets push receiver for default channel 
			PushService.setDefaultPushCallback(this, StatisticsActivity_.class);
			ParseInstallation.getCurrentInstallation().saveInBackground();
		} catch (Exception e) {
			DroidLogger.logErrorNoException(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Lets the dialog helper release its dialogs before the activity is torn down.
		if (dialog != null)
			dialog.onDestroy();
		super.onDestroy();
	}

	private void initFishLevelViews() {
		fishLevel.setVisibility(View.VISIBLE);
		// The level start and the points needed for the next level are both derived from the same
		// game total.
		int totalGames = userGamesTotal();
		double currentLvlPoints = FishLevel.currentLvlPoints(totalGames);
		double points = totalGames - currentLvlPoints;
		// Fraction of the way to the next level. For example, 30 games with a level starting at 20
		// and 40 points to the next gives fractionToNextLevel = 0.25, a progress of 25 and the text "25% to ".
		double fractionToNextLevel = points / FishLevel.pointsToNextLevel(totalGames);
		// The fraction is scaled to a whole-number percentage; the cast truncates, so 0.257 shows
		// as 25.
		progressFishLevel.setProgress((int) (fractionToNextLevel * 100));
		fishLevelPercentage.setText(NumberFormat.getPercentInstance().format(fractionToNextLevel) +
				" to ");
		String[] fishLevelArray = getResources().getStringArray(R.array.fish_level_title);
		fishLevelNext.setText(FishLevel.nextLvlText(fishLevelArray, totalGames));
		fishLevelCurrent.setText(FishLevel.currentLvlText(fishLevelArray, totalGames));
		DroidAnimation.fadeIn(fishLevelHeader, fishLevelHeaderStroke, questionFishCurrent, fishLevelCurrent,
				fishLevelPercentage, fishLevelNext, questionFishNext, progressFishLevel);
	}

	private int userGamesTotal() {
		// index 5 holds the total games statistics
		return user.stats[5].games.intValue();
	}
	
	@AfterViews
	void after() {
		actionBar.initActionBar(this, getSupportActionBar());
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Makes the leaderboard view show the player's position relative to others.
		this.leaderBoardPositionStatistics.setShowRelativePosition(true);;
	}
	
	@Click
	void fishLevelCurrent() {
		tracker.trackEvent("HIT FISHLEVEL CURRENT");
		dialog.showInfo(FishLevel.currentLvlDescription(this, userGamesTotal()), null, this);
	}
	
	@Click
	void questionFishCurrent() {
		tracker.trackEvent("HIT QUESTION FISHLEVEL CURRENT");
		dialog.showInfo(FishLevel.currentLvlDescription(this, userGamesTotal()), null, this);
	}
	
	@Click
	void fishLevelNext() {
		tracker.trackEvent("HIT FISHLEVEL NEXT");
		dialog.showInfo(FishLevel.nextLvlDescription(this, userGamesTotal()), null, this);
	}
	
	@Click
	void questionFishNext() {
		tracker.trackEvent("HIT QUESTION FISHLEVEL NEXT");
		dialog.showInfo(FishLevel.nextLvlDescription(this, userGamesTotal()), null, this);
	}	

	@Override
	protected void onResume() {
		super.onResume();
        new AppRateDialog(this).init();
		if (app.isOnline()) {
			// Reset before scheduling the delayed check so a true value left from an earlier
			// resume cannot suppress the dialog for this load.
			loadFinished = false;
			showDialogIfLoadTakesLongerThan500Ms();
			initOnlineStats();
		} else {
			// Offline, no data is fetched and only the play prompt is shown.
			dialog.showInfo(R.string.better_with_online, null, this);
			showPlayText();
		}
	}

	@UiThread(delay = 500)
	void showDialogIfLoadTakesLongerThan500Ms() {
		// If the fetch finished within 500 ms the dialog is skipped; otherwise it stays until a
		// callback hides it.
		if(!loadFinished)
			dialog.showProgress(R.string.connecting_first_time, this, true);
	}
	
	private void hideStatisticsView() {
		stats.hideAll();
	}
	
	@Background
	void initOnlineStats() {
		userFacade.getUser(new DroidHttp.ResponseListener<User>() {
			@Override
			public void onSuccess(User response) {
				// Stored first because everything after it reads the user field.
				user = response;
				billingCheck.checkInventory(new DummyQueryCallback(),
						getInAppBillingHelper());
				DonkeyPokerApp.setParseId(user, tracker);
				// Set before hiding progress so a delayed check that has not yet run will not
				// reopen the dialog.
				loadFinished = true;
				dialog.hideProgress();
				// A player with no games gets the play prompt instead of a zero-game level
				// display.
				if (user.stats[5].games.longValue() == 0L) {
					DroidLogger.logDebug("initOnlineStats TOTALGAMES IS ZERO");
					showPlayText();
				} else {
					playText.setVisibility(View.GONE);
					initFishLevelViews();
					showOnlineStats();
				}
			}

			@Override
			public void onError() {
				DroidLogger.logErrorNoException("initOnlineStats onError");
				loadFinished = true;
	            // The error is reported, then the screen falls back to the play prompt as when
	            // offline.
	            dialog.showConnectionError(StatisticsActivity.this);
				dialog.hideProgress();
				showPlayText();
			}
		});
	}

	private void showPlayText() {
		// INVISIBLE keeps the fish-level space in the layout, unlike the GONE used for the prompt
		// on success.
		fishLevel.setVisibility(View.INVISIBLE);
		leaderBoardPositionStatistics.hideAll(null);
		hideStatisticsView();
		DroidAnimation.fadeIn(playText);
	}

	@SuppressLint("UseSparseArrays")
	@UiThread
	void showOnlineStats() {
		leaderBoardPositionStatistics.initValuesAndFadeIn(user);
		// Free players see only the leaderboard position; the detailed statistics view is filled
		// only for other VIP levels.
		if (DonkeyPokerApp.getVipLevelOnline(StatisticsActivity.this) != VipLevel.Free) {
			// Key 0 carries the player's real statistics; keys 1 and 2 get empty arrays so the
			// view has an entry for each slot it shows.
			Map<Integer, Statistics[]> stats = new HashMap<Integer, Statistics[]>();
			stats.put(0, user.stats);
			stats.put(1, createEmptyStatsArray());
			stats.put(2, createEmptyStatsArray());
			this.stats.resetSpinner();
			this.stats.show(stats, this.settings.showOpponentStats().get());
		}
	}

	private Statistics[] createEmptyStatsArray() {
		// Six entries, so index 5 exists as it does in the user's array.
		return new Statistics[] {new Statistics(), new Statistics(), new Statistics(),
				new Statistics(), new Statistics(), new Statistics() };
	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.menu_awards);
	}
}
