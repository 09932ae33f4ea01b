/*
 * Panel shown while waiting for an opponent. It shows progress until opponentConnected fills in
 * the opponent's avatar, flag, fish level and, for VIP levels other than Free, their average
 * score, then fades the details in. opponentNeverConnected swaps the progress for single-mode
 * text, and backToInit restores the waiting state. The avatar comes from AvatarLoader or, when the
 * user has an fbookId, from DonkeyPokerApp.getFbookPic in initFbookImage, which
 * WaitForOpponentView_ runs off the calling thread before handing the bitmap back through
 * showUserPicInUiThread.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.AvatarLoader;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FishLevel;
import net.talvavan.openface.FlagGridAdapter;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidAnimation;

@EViewGroup(R.layout.wait_for_opponent)
public class WaitForOpponentView extends LinearLayout {

    @ViewById
    LinearLayout progress;
    @ViewById
    ImageView avatar;
    @ViewById
    TextView averageText;
    @ViewById
    FrameLayout averageContainer;
    @ViewById
    LinearLayout opponentDetails;
    @ViewById
    ImageView flag;
    @ViewById
    ImageView averageImage;
    @ViewById
    ImageView leaderboardRelativeDaily;
    @ViewById
    TextView singleModeText;
    @ViewById
    ImageView fishLevel;
    @ViewById
    TextView placeYourCards;
    @Bean
    AvatarLoader avatarLoader;

    /**
     * Kept so showAverage can look up the VIP level.
     */
    private final Context context;

    public WaitForOpponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void showPlaceYourCards() {
        placeYourCards.setVisibility(VISIBLE);
    }

    public void hidePlaceYourCards() {
        placeYourCards.setVisibility(INVISIBLE);
    }

    public void opponentNeverConnected() {
        progress.setVisibility(GONE);
        singleModeText.setVisibility(VISIBLE);
    }


    /**
     * Reads the statistics at index 5 of user.stats, so the array needs at least six entries. The
     * flag index must also lie within FlagGridAdapter.flagDrawableIds, or an exception is thrown.
     */
    public void opponentConnected(User user) {
        Statistics singleStats = user.stats[5];
        int games = singleStats.games.intValue();
        showImage(user);
        flag.setImageResource(FlagGridAdapter.flagDrawableIds[user.getFlagIndex()]);
        fishLevel.setImageResource(FishLevel.currentLvlDrawable(games));
        showAverage(singleStats, games);
        showContainer(user);
    }

    /**
     * The average is shown only when the VIP level is not Free; otherwise its whole container is
     * collapsed with GONE.
     */
    private void showAverage(Statistics singleStats, int games) {
        if (DonkeyPokerApp.getVipLevelOnline(context) != VipLevel.Free) {
            averageContainer.setVisibility(VISIBLE);
            averageText.setText(DonkeyPokerApp.getAverage(singleStats.score.longValue(), games));
            averageImage.setImageResource(DonkeyPokerApp.getAverageDrawable(singleStats.score.longValue(), games));
        } else {
            averageContainer.setVisibility(GONE);
        }
    }

    /**
     * An avatar of -1 means no stored avatar id. The picture is then fetched by fbookId when one
     * exists, or a random male avatar is used. Both of these paths go through
     * showUserPicInUiThread, so they appear later than a stored avatar, which is set directly.
     */
    private void showImage(User user) {
        if (user.avatar == -1) {
            if (user.fbookId != null) {
                initFbookImage(user);
            } else {
                showUserPicInUiThread(avatarLoader.loadRandomMaleAvatar());
            }
        } else {
            showUserPic(avatarLoader.loadAvatarById(user.avatar));
        }
    }

    public void showContainer(User user) {
        progress.setVisibility(GONE);
        DroidAnimation.fadeIn(opponentDetails);
    }

    /**
     * Runs on a background thread through WaitForOpponentView_'s override and returns the bitmap
     * through showUserPicInUiThread.
     */
    @Background
    void initFbookImage(User user) {
        showUserPicInUiThread(DonkeyPokerApp.getFbookPic(user.fbookId));
    }

    @UiThread
    void showUserPicInUiThread(Bitmap bitmap) {
        showUserPic(bitmap);
    }

    private void showUserPic(Bitmap bitmap) {
        avatar.setImageBitmap(bitmap);
        DroidAnimation.fadeIn(avatar);
    }

    /**
     * averageContainer, placeYourCards and the avatar image are left as they were.
     */
    public void backToInit() {
        progress.setVisibility(VISIBLE);
        singleModeText.setVisibility(GONE);
        opponentDetails.setVisibility(GONE);
    }

    public void showLeaderBoardPosition(Double relativeChipStack) {
        leaderboardRelativeDaily.setImageResource(DonkeyPokerApp.getRelativeChipStackDrawable(relativeChipStack));
    }
}
