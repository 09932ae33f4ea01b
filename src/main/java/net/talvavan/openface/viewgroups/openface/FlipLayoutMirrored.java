/*
 * Extends the hand layout with an opponent panel that shows a waiting view, then the opponent's
 * details, and finally the opponent's card rows. opponentConnected shows the profile and, ten
 * seconds later on the UI thread, marks it as seen; a null opponent marks it seen at once.
 * opponentHasCards calls consumeFantasylandTicket and reveals the hand at most once, until
 * backToInitState clears both flags for the next game.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.PersistenceFacade;

@EViewGroup(R.layout.flip_layout_mirrored)
public class FlipLayoutMirrored extends FlipLayout {

    @ViewById
    LinearLayout opponentWaitAndDetails;
    @ViewById
    WaitForOpponentView opponentDetailsView;
    @ViewById
    LinearLayout cardRows;
    @Bean
    PersistenceFacade persistence;

    private boolean hasSeenProfile;
    private final Context context;

    private boolean opponentHasCardsAlreadyCalled = false;

    public FlipLayoutMirrored(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void showWaitView() {
        DroidLogger.logDebug("SHOW WAIT VIEW ");
        DroidAnimation.pushRightInAndVisible(opponentWaitAndDetails, context);
    }

    public void showPlaceYourCards() {
        opponentDetailsView.showPlaceYourCards();
    }

    public void hidePlaceYourCards() {
        opponentDetailsView.hidePlaceYourCards();
    }

    public void opponentConnected(User opponent) {
        if (opponent == null) {
            hasSeenProfile = true;
            DroidLogger.logErrorNoException("FlipLayoutMirrored opponentConnected opponent is null");
        } else {
            opponentDetailsView.opponentConnected(opponent);
            hasSeenProfileLongEnough();
        }
    }

    /**
     * The delay is 10000 ms; nothing here cancels a pending call, so a reset made within that
     * window is overwritten when it fires.
     */
    @UiThread(delay = 10000)
    void hasSeenProfileLongEnough() {
        hasSeenProfile = true;
    }

    public void opponentNeverConnected(Game game) {
        opponentDetailsView.opponentNeverConnected();
    }

    public boolean hasSeenProfile() {
        return hasSeenProfile;
    }

    public void resetHasSeenProfile() {
        hasSeenProfile = false;
    }

    public void showOpponentHand() {
        DroidLogger.logDebug("FlipLayoutMirrored showOpponentHand");
        opponentWaitAndDetails.setVisibility(GONE);
        DroidAnimation.pushRightInAndVisible(cardRows, context);
    }

    public void opponentHasCards(Game game) {
        // The guard keeps repeated notifications within one game from calling
        // consumeFantasylandTicket more than once.
        if (!opponentHasCardsAlreadyCalled) {
            opponentHasCardsAlreadyCalled = true;
            persistence.consumeFantasylandTicket();
            showOpponentHand();
        }
    }

    @Override
    public void backToInitState() {
        super.backToInitState();
        hasSeenProfile = false;
        opponentHasCardsAlreadyCalled = false;
        // The wait panel becomes INVISIBLE and keeps its space, while the card rows become GONE
        // and free theirs until the next push-in.
        opponentWaitAndDetails.setVisibility(INVISIBLE);
        cardRows.clearAnimation();
        cardRows.setVisibility(GONE);
        opponentDetailsView.clearAnimation();
        opponentDetailsView.backToInit();
    }

    public void opponentWasKicked() {
        DroidAnimation.fadeToLowAlpha(opponentDetailsView);
        DroidAnimation.fadeToLowAlpha(cardRows);
    }

    public void showOpponentLeaderBoardPosition(Double position) {
        opponentDetailsView.showLeaderBoardPosition(position);
    }

    /**
     * The top row in the mirrored layout must be a CardRowViewMirrored, or this cast throws
     * ClassCastException.
     */
    public void setOpponentId(String _opponentId) {
        ((CardRowViewMirrored) cardRowTop).setOpponentId(_opponentId);
    }

    /**
     * Same cast requirement as setOpponentId; the mirrored row calls this callback when its
     * emoticon is tapped.
     */
    public void setHideEmoticonCallback(CardRowViewMirrored.HideEmoticonCallback callback) {
        ((CardRowViewMirrored) cardRowTop).setHideEmoticonCb(callback);
    }
}
