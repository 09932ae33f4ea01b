package net.talvavan.openface;

import android.content.Context;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import net.talvavan.openface.activity.UserProfileActivity_;
import net.talvavan.openface.buddies.BuddyListActivity_;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.leaderboard.LeaderBoardActivity_;
import net.talvavan.openface.replay.ReplayListActivity_;

/**
 * Opens the screen behind an entry of the menu_online menu, or the start screen for the action
 * bar's home button. Other ids are left alone.
 */
@EBean
public class MenuNavigation {

	@RootContext
	Context ctx;

	public void navigate(int itemId) {
		switch (itemId) {
		case android.R.id.home:
		case R.id.menuAwards:
			DonkeyIntents.statistics(ctx);
			break;
		case R.id.menuLeaderboard:
			LeaderBoardActivity_.intent(ctx).start();
			break;
		case R.id.menuReplay:
			ReplayListActivity_.intent(ctx).start();
			break;
		case R.id.menuBuddies:
			BuddyListActivity_.intent(ctx).start();
			break;
		case R.id.menuProfile:
			UserProfileActivity_.intent(ctx).start();
			break;
		case R.id.menuTutorial:
			// the training hand against the bot
			DonkeyIntents.game(GameMode.GameModeEnum.BotMode, null, ctx);
			break;
		case R.id.menuPassAndPlay:
			DonkeyIntents.game(GameMode.GameModeEnum.PvpMode, null, ctx);
			break;
		default:
			break;
		}
	}
}
