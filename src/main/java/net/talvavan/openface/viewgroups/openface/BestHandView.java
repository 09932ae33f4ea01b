/*
 * Shows one finished game's hand in a flip layout: the three Creator rows (top, middle and bottom)
 * with their hand values and royalties, a header, and the creator's total score on a green result
 * text. showBestHand is the entry point, and a null game goes to hideBestHand instead. Before
 * drawing, it checks the game's creator against the signed-in user and calls switchCreator when
 * they differ. It then stores the game in a field that the private drawing helpers read. The card
 * style comes from settings and is read only once the views are bound, so that step must come
 * before showBestHand.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.enums.CardRow;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.pref.SharedPrefSettings_;

@EViewGroup(R.layout.best_hand)
public class BestHandView extends LinearLayout {

    @ViewById LinearLayout bestHandContainer;
    @ViewById TextView bestHandHeader;
    @ViewById LinearLayout resultsCreator;
    @ViewById TextView scoopTextCreator;
    @ViewById TextView winTextCreator;
    @ViewById TextView foulTextCreator;
    @ViewById ImageView bestHandHeaderStroke;
    @ViewById FlipLayout flipBestHandBottom;
    @Pref SharedPrefSettings_ settings;
    @Bean PersistenceFacade persistence;

    private final Context context;
    private String cardStyle;


    @AfterViews
    void after(){
        // cardStyle is read once here and passed to every drawRow call, so calling showBestHand
        // before this runs draws with a null style.
        cardStyle = String.valueOf(settings.cardStyle().get());
    }


    public BestHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }






    public void showFlipLayouts(){
        DroidAnimation.fadeIn(flipBestHandBottom);
    }


    /**
     * The game last passed to showBestHand. drawAllRows, setWinnerResult and
     * showWinnerHandValueAndRoyal all read it, so it is assigned before any of them run.
     */
    private Game game;

    public void showBestHand(Game game) {

        if(game == null){
            hideBestHand();
            return;
        }

        // Rows are always drawn from the Creator slots. A game whose creator id differs from the
        // one DonkeyPokerApp.getUserId returns for this context is switched first.
        if(!game.creator.id.equals(DonkeyPokerApp.getUserId(context))){
            game.switchCreator();
        }
        this.game = game;

        // Each row is drawn in MultiMode with the VIP level DonkeyPokerApp reports online for this
        // context.
        drawAllRows(cardStyle, DonkeyPokerApp.getVipLevelOnline(context));

        // show stacked rows
        flipBestHandBottom.showCardRows();

        setWinnerResult();

        DroidAnimation.fadeIn(bestHandHeader,
                bestHandHeaderStroke,
                resultsCreator);

        showWinnerHandValueAndRoyal();

        showFlipLayouts();

    }

    /**
     * Hides the header, stroke, results block and flip layout, and blanks the scoop, foul and win
     * texts back to the white background. The stored game is left unchanged.
     */
    void hideBestHand(){
        bestHandHeader.setVisibility(View.GONE);
        hideScoopGfx();
        hideTextResult();
        bestHandHeaderStroke.setVisibility(View.GONE);
        resultsCreator.setVisibility(View.GONE);
        flipBestHandBottom.setVisibility(View.GONE);
    }






    private void hideScoopGfx(){
        scoopTextCreator.setText("");
        resetBackground(scoopTextCreator);
    }

    private void hideTextResult(){
        foulTextCreator.setText("");
        resetBackground(foulTextCreator);
        winTextCreator.setText("");
        resetBackground(winTextCreator);
    }

    private void resetBackground(TextView tv){
        tv.setBackgroundResource(R.drawable.resulttext_white);
    }

    private void drawAllRows(String cardStyle, VipLevel level) {
        flipBestHandBottom.drawRow(CardRow.CreatorTop, game, GameMode.GameModeEnum.MultiMode, cardStyle, level);
        flipBestHandBottom.drawRow(CardRow.CreatorMiddle, game, GameMode.GameModeEnum.MultiMode, cardStyle, level);
        flipBestHandBottom.drawRow(CardRow.CreatorBottom, game, GameMode.GameModeEnum.MultiMode, cardStyle, level);
    }



    private void showWinnerHandValueAndRoyal() {
        flipBestHandBottom.showHandValueAndRoyal(CardRow.CreatorTop, game);
        flipBestHandBottom.showHandValueAndRoyal(CardRow.CreatorMiddle, game);
        flipBestHandBottom.showHandValueAndRoyal(CardRow.CreatorBottom, game);
    }

    private void setWinnerResult(){

        String result;
        // The creator's hand totalScore, formatted by convertToSexyInt, becomes the only result
        // text. The scoop and foul texts are not set on this path.
        result = DonkeyPokerApp.convertToSexyInt(game.creator.hand.totalScore);

        winTextCreator.setVisibility(View.VISIBLE);
        winTextCreator.setBackgroundResource(R.drawable.resulttext_green);
        winTextCreator.setText(result);
    }






}
