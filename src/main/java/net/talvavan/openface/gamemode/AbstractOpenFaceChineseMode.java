/*
 * Base game mode that stores the current board state and makes the view changes on GameActivity
 * that every mode shares for each transition. Subclasses override nextStateOpenFaceBoard and call
 * this version, which saves the new state before switching on it. The state starts as NotStarted;
 * states other than the three handled ones only update the field.
 */
package net.talvavan.openface.gamemode;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.pref.SharedPrefSettings_;

@EBean
public abstract class AbstractOpenFaceChineseMode implements GameMode {

	/**
	 * Filled in by the subclasses' wiring; FantasyMode reads the stored emoticon id from it.
	 */
	@Pref
	SharedPrefSettings_ settings;

	protected GameModeState state = GameModeState.NotStarted;

	@Override
	public GameModeState getState() {
		return state;
	}

	@Override
	public void nextStateOpenFaceBoard(GameModeState newState,
			GameActivity activity) {
		this.state = newState;
		DroidLogger.logDebug("AbstractOpenFace nextStateOpenFaceBoard state"
				+ newState);
		switch (newState) {
		case IsPlacingFirstFive:
			activity.getResultLayout().hideResults();
			activity.hideButtonAndNextCard();
			activity.hideStartGameButtons();
			activity.showFivePreviewAndNextCardContainer();
			activity.showCardRows();
			activity.drawAllRows(GameFacade.Player.Player);
			activity.drawAllRows(GameFacade.Player.Creator);

			break;
		case IsPlacingSingleCard:
			activity.hideCardPreview(GameFacade.Player.Creator);
			activity.showButtonAndNextCard();
			activity.showCorrectDealerButton();
			break;
		case Finished:
			activity.hideEmoticons(false);
			activity.hideBothDealerButton();
			activity.hideFivePreviewAndNextCard();

			activity.showRestartCreator();
			activity.showResults();

			break;
		default:
			break;
		}

	}

}
