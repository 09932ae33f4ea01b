/*
 * A row of up to five card cells. It draws cards from semicolon-separated index strings or from
 * lists, and acts as a drop target while cards are dragged. It also shows the row's hand value or
 * royalty, a win, lose or tie text, a restart button and an emoticon. XML attributes set the row
 * size, mirroring, big cards and a required row order, and that row order is copied into every
 * cell. Restart, emoticon and drop events each need their callback set beforehand and throw
 * IllegalStateException otherwise. The lock flag only affects cards drawn after it changes.
 */
package net.talvavan.openface.viewgroups.openface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.Winner;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.VipLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.EmoticonGridAdapter;
import net.talvavan.openface.R;
import net.talvavan.openface.dragdrop.DragSource;
import net.talvavan.openface.dragdrop.DragView;
import net.talvavan.openface.dragdrop.DropTarget;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.droid.DroidAnimation;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.pref.SharedPrefSettings_;

@EViewGroup(R.layout.cardrow)
public class CardRowView extends LinearLayout implements DropTarget{


    @App DonkeyPokerApp app;
    @ViewById LinearLayout cardRow;
    @Bean PersistenceFacade persistence;
    @Pref SharedPrefSettings_ settings;

    @ViewById ImageCell card0;
    @ViewById ImageCell card1;
    @ViewById ImageCell card2;
    @ViewById ImageCell card3;
    @ViewById ImageCell card4;
    @ViewById TextView handValue;
    @ViewById TextView royalty;
    @ViewById ImageView onEmoticon;
    @ViewById Button onRestartGame;
    @ViewById TextView winLooseOrTie;

    /**
     * Set by setPlayer and passed on to the drop callback, so the receiver knows whose row got the
     * card.
     */
    protected GameFacade.Player player;
    final Context context;
    /**
     * Row size from the cardCount attribute. A value of 3 or 4 hides the trailing cells in after()
     * and changes how resetToShapes and isDropPossible count cells.
     */
    private int cardCount = 5;
    /**
     * Set from the mirrored attribute and only exposed through isPlayerMirrored.
     */
    protected boolean reverseOrder = false;
    private boolean bigCards;
    private static final int DEFAULT_ROW_ORDER = -1;
    private static final int DEFAULT_CARD_COUNT = 5;
    /**
     * -1 marks the value as unset. The constructor rejects a row without the rowOrder attribute,
     * and the value is copied to every cell and reported with each drop.
     */
    private int rowOrderIndex = DEFAULT_ROW_ORDER;




    public CardRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Layout previews skip attribute reading, so the rowOrder check cannot throw there.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            if(rowOrderIndex == DEFAULT_ROW_ORDER){
                throw new IllegalArgumentException("Needs attribute rowOrder");
            }
        }
    }

   private OnEmoticonCallBack emoticonCallback;

    @Click void onEmoticon(){
        if(emoticonCallback == null){
            throw new IllegalStateException("MUST INJECT EMOTICON CALLBACK");
        }
        emoticonCallback.onClickEmoticon();
    }

    /**
     * emoticonIndex selects an entry of EmoticonGridAdapter.emoticonDrawableIds. Any exception,
     * such as an index outside that array, is logged and swallowed, and the emoticon stays as it
     * was.
     */
    public void showEmoticon(int emoticonIndex){

        try {
            Drawable d = context.getResources().getDrawable(
                    EmoticonGridAdapter.emoticonDrawableIds[emoticonIndex]);
            onEmoticon.setImageDrawable(d);
            DroidAnimation.fadeIn(onEmoticon);
        } catch (Exception e) {
            DroidLogger.logErrorNoException("NEVER CRASH HERE");
            DroidLogger.logErrorNoException(e);
        }
    }

    @AfterViews
    void after() {
        // Big-card rows set rowOrderIndex back to -1 before initCardRowIndex copies it, so their
        // cells receive -1 instead of the attribute's value.
        if(bigCards){
            setScaleType();
            scaleCards();
            rowOrderIndex = DEFAULT_ROW_ORDER;
        }
        initCardRowIndex();

        // Only sizes 3 and 4 hide cells. Any other value leaves all five visible.
        if(cardCount == 3){
            card3.setVisibility(GONE);
            card4.setVisibility(GONE);
        }
        if(cardCount == 4){
            card4.setVisibility(GONE);
        }
    }

    private void initCardRowIndex() {
        card0.setRowIndex(rowOrderIndex);
        card1.setRowIndex(rowOrderIndex);
        card2.setRowIndex(rowOrderIndex);
        card3.setRowIndex(rowOrderIndex);
        card4.setRowIndex(rowOrderIndex);
    }

    /**
     * The same listener goes to all five cells, hidden ones included.
     */
    public void initTouchListener(OnTouchListener touchListener) {
        card0.setOnTouchListener(touchListener);
        card1.setOnTouchListener(touchListener);
        card2.setOnTouchListener(touchListener);
        card3.setOnTouchListener(touchListener);
        card4.setOnTouchListener(touchListener);
    }

    private void scaleCards() {
        bigCard(card0);
        bigCard(card1);
        bigCard(card2);
        bigCard(card3);
        bigCard(card4);
    }

    private void setScaleType() {
        card0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        card1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        card2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        card3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        card4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Resizes the cell to the nextcard dimensions. requestLayout makes the changed params take
     * effect.
     */
    private void bigCard(ImageView card) {
        ViewGroup.LayoutParams params = card.getLayoutParams();
        params.height = this.getResources().getDimensionPixelSize(R.dimen.nextcard_height);
        params.width = this.getResources().getDimensionPixelSize(R.dimen.nextcard_width);
        card.setLayoutParams(params);
        card.requestLayout();
    }

    /**
     * The result is shown from this row's player's side. For example, a Creator winner shows win
     * on the Creator row and loose on any other row, while Tie shows tie on every row. The text is
     * made visible whichever case ran.
     */
    public void showWinner(Winner winner, GameFacade.Player player) {

        DroidLogger.logDebug("CardrowView showWinner winner:" + winner + " player:" + player);

        switch (winner) {

            case Creator:
                if (player == GameFacade.Player.Creator)
                    winLooseOrTie.setText(R.string.win);
                else
                    winLooseOrTie.setText(R.string.loose);
                break;
            case Player:
                if (player == GameFacade.Player.Creator)
                    winLooseOrTie.setText(R.string.loose);
                else
                    winLooseOrTie.setText(R.string.win);
                break;
            case Tie:
                winLooseOrTie.setText(R.string.tie);
                break;

        }
        winLooseOrTie.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the CardRowView styleable by name; unusedRowFlag is ignored.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs every field keeps its default, so rowOrderIndex stays -1 and the
        // constructor throws outside edit mode.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CardRowView);
            // getIndexCount and getIndex visit only the attributes actually set on the view.
            // Fields whose attribute is absent keep their initial values.
            int N = attributes.getIndexCount();
            for (int i = 0; i < N; i++) {
                int index = attributes.getIndex(i);
                switch (index) {

                    case R.styleable.CardRowView_cardCount:
                        cardCount = attributes.getInt(index, DEFAULT_CARD_COUNT);
                        break;
                    case R.styleable.CardRowView_mirrored:
                        reverseOrder = attributes.getBoolean(index, false);
                        break;
                    case R.styleable.CardRowView_bigCards:
                        bigCards = attributes.getBoolean(index, false);
                        break;
                    case R.styleable.CardRowView_rowOrder:
                        rowOrderIndex = attributes.getInt(index, DEFAULT_ROW_ORDER);
                        break;
                    default:
                        break;

                }
            }

            // The TypedArray is returned for reuse once all values are copied out.
            attributes.recycle();
        }

    }

    /**
     * cardsToDraw holds card indices separated by semicolons, such as "3;17;40". Null clears every
     * cell. An entry that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    public void drawRow(String cardsToDraw, GameMode.GameModeEnum gameMode, String cardStyle, VipLevel level){
        if(cardsToDraw == null){
            resetToShapes(cardCount);
        } else{
            drawRow(stringArrayToIntArray(cardsToDraw.split("[;]")), gameMode, cardStyle, level);
        }
    }


    public void drawFiveCardsRow(List<Integer> cardsToDrawInList, GameMode.GameModeEnum gameMode,
            boolean flip,
            String cardStyle,
            VipLevel level){
            drawRow(listToArray(cardsToDrawInList, flip), gameMode, cardStyle, level);
    }

    private Integer[] stringArrayToIntArray(String[] strings) {
        Integer intArray[] = new Integer[strings.length];
        for (int i = 0; i < strings.length; i++) {
            intArray[i] = Integer.valueOf(strings[i]);
        }
        return intArray;
    }

    private Integer[] listToArray(List<Integer> cardsToDrawInList, boolean flip) {
        // Collections.reverse works in place, so with flip set the caller's list is reversed too.
        if (flip) {
            Collections.reverse(cardsToDrawInList);
        }
        // When the list has five or fewer elements, the passed length-five array is filled and any
        // slots past the list are null. drawRow therefore visits all five cells.
        return cardsToDrawInList.toArray(new Integer[5]);
    }






    public void drawFiveCardsRow(List<Integer> cardsToDrawInList, GameMode.GameModeEnum gameMode,
                                 String cardStyle,
                                 VipLevel level){
        drawFiveCardsRow(cardsToDrawInList, gameMode, false, cardStyle, level);
    }

    /**
     * count starts at cardCount and drops by one per drawn card, and the rest is cleared. For
     * example, cardCount 3 with three cards leaves 0, and resetToShapes adds 2, so only the hidden
     * card3 and card4 are cleared. More than five entries make getImageView throw.
     */
    private void drawRow(Integer[] cardsToDraw, GameMode.GameModeEnum gameMode, String cardStyle, VipLevel level) {


        int count = cardCount;

        for (int i = 0; i< cardsToDraw.length; i++){
            drawCard(i, cardsToDraw[i], gameMode, cardStyle, level);
            count--;
        }
        resetToShapes(count);

    }

    /**
     * The drawable depends on card index, game mode, card style and VIP level, and the index is
     * stored as the cell's tag.
     */
    private void drawCard(int cardSpot, Integer cardToDraw, GameMode.GameModeEnum gameMode,
                          String cardStyle,
                          VipLevel level){
        Drawable d = app.getCardDrawable(cardToDraw, gameMode, cardStyle, level);
        drawCard(getImageView(cardSpot), d, cardToDraw, gameMode);
    }

    /**
     * Maps spots 0 to 4 onto card0 to card4. Any other spot throws RuntimeException.
     */
    private ImageCell getImageView(int cardSpot) {
        ImageCell v;
        switch (cardSpot) {
            case 0:
                v = card0;
                break;
            case 1:
                v = card1;
                break;
            case 2:
                v = card2;
                break;
            case 3:
                v = card3;
                break;
            case 4:
                v = card4;
                break;

            default:
                throw new RuntimeException();
        }
        return v;
    }

    /**
     * The tag keeps the card index so onDropSuccess can read it back when this cell is dragged.
     * Each drawn cell is locked or unlocked by the lockAllFollowingCards flag at draw time.
     */
    protected void drawCard(ImageView imageView,
            Drawable d,
                          Integer modelIndex,
                          GameMode.GameModeEnum gameMode) {
        imageView.setImageDrawable(d);
        imageView.setTag(modelIndex);
        ((ImageCell) imageView).setHasContent();
        if(lockAllFollowingCards){
            ((ImageCell) imageView).lock();
        } else{
            ((ImageCell) imageView).unlock();

        }
        imageView.setVisibility(VISIBLE);
    }

    /**
     * The argument is how many cells to clear, counted back from card4. A 3-card row adds 2
     * because card3 and card4 are hidden, a 4-card row adds 1 for card4. For example, cardCount 5
     * with 2 cards drawn gives 3, so card2, card3 and card4 are cleared. cardCount 3 with 1 drawn
     * gives 2+2=4, which clears card1 to card4.
     */
    private void resetToShapes(int cardsToClear){
        DroidLogger.logDebug("CardrowView resetToShapes");
       int startRemoveCardIndex = cardsToClear;
       if(cardCount == 3){
           startRemoveCardIndex = startRemoveCardIndex + 2;
       }
       if(cardCount == 4){
           startRemoveCardIndex = startRemoveCardIndex + 1;
       }
       if(startRemoveCardIndex > 4){
           clearCard(card0);
       }
       if(startRemoveCardIndex > 3){
           clearCard(card1);
       }
       if(startRemoveCardIndex > 2){
           clearCard(card2);
       }
        if(startRemoveCardIndex > 1){
            clearCard(card3);
        }
        if(startRemoveCardIndex > 0){
            clearCard(card4);
        }
    }

    /**
     * The tag is set to null and the cell is marked empty, which is what isDropPossible,
     * setAccentColor and the lock helpers test, and the cell shows the placeholder shape.
     */
    private void clearCard(ImageCell imageView) {
        imageView.setTag(null);
        imageView.setEmptyTrue();
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.shape));
    }

    /**
     * A null value leaves both texts unchanged. Otherwise exactly one of royalty or handValue is
     * shown with a leading space, and the other is blanked and hidden.
     */
    public void showHandValueAndRoyal(String value, boolean isRoyal, String royaltyName) {
        DroidLogger.logDebug("CardrowView showHandValueAndRoyal");

        if(value != null){
            if (isRoyal) {
                royalty.setText(" " + royaltyName);
                handValue.setText("");
                royalty.setVisibility(View.VISIBLE);
                handValue.setVisibility(View.GONE);
            } else {
                royalty.setText("");
                handValue.setText(" " + value);
                handValue.setVisibility(View.VISIBLE);
                royalty.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Restart always reports quitGame as false.
     */
    @Click void onRestartGame(){
        if(restartCallback == null){
            throw new IllegalStateException("MUST INJECT CALLBACK");
        }
        restartCallback.onRestartClick(false);
    }

    public void showRestart(GameMode.GameModeEnum gameMode){

        onRestartGame.setVisibility(VISIBLE);

    }

    public void hideRestart(){
        onRestartGame.setVisibility(GONE);
    }

    /**
     * Only the restart button and the three result texts are reset. Cards, locks and the emoticon
     * keep their state.
     */
    public void backToInitState() {
        DroidLogger.logDebug("CardrowView backToInitState");

        hideRestart();
        resetView(royalty);
        resetView(handValue);
        resetView(winLooseOrTie);
    }

    private void resetView(TextView textView) {
        // clearAnimation stops any running fade so that the GONE visibility holds.
        textView.clearAnimation();
        textView.setText("");
        textView.setVisibility(GONE);
    }

    protected boolean isPlayerMirrored(){
        return reverseOrder;
    }

    /**
     * The row is the only drop target. Its cells are not listed separately.
     */
    public List<DropTarget> getAllDropTargets(){
        ArrayList<DropTarget> result = new ArrayList<DropTarget>();
        result.add(this);
        return result;
    }

    /**
     * Read in drawCard, so changing it does not alter cells that are already drawn.
     */
    private boolean lockAllFollowingCards;

    public void lockAllFollowingCards() {
        lockAllFollowingCards = true;
    }
    public void unlockAllFollowingCards() {
        lockAllFollowingCards = false;
    }

    protected OnRestartCallback restartCallback;
    private DropSuccessCallback callback;

    public void setRestartCallback(OnRestartCallback restartCallback){
        this.restartCallback = restartCallback;
    }

    public interface OnRestartCallback{
        void onRestartClick(boolean quitGame);
    }

    public interface OnEmoticonCallBack {
        void onClickEmoticon();

        void onLongClickEmoticon();
    }

    /**
     * The long-click listener reads the field at click time, so setting a new callback later takes
     * effect without re-registering.
     */
    public void setEmoticonCallback(OnEmoticonCallBack onEmoticonCallBack){
        this.emoticonCallback = onEmoticonCallBack;

        onEmoticon.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {

                emoticonCallback.onLongClickEmoticon();
                return true;
            }
        });

    }




    /**
     * The drag source must be a View whose tag is the Integer card index set by drawCard. The
     * callback receives that index with this row's player and row order.
     */
    @Override
    public void onDropSuccess(DragSource dragSource, int x, int y, int xOffset, int yOffset,
                              DragView dragView,
                              Object dragInfo) {
        if(callback == null){
            throw new IllegalStateException("DropCompletedCallback MUST BE SET");
        }
        Integer modelIndex = (Integer) ((View) dragSource).getTag();
        callback.onDropSuccess(player, modelIndex, rowOrderIndex);
    }

    public void setDropSuccessCallback(DropSuccessCallback dropSuccessCallback){
        this.callback = dropSuccessCallback;
    }

    /**
     * Installs a callback that forwards each drop to the app-wide hand value change listener.
     */
    public void initDropSuccessCallback(){
        setDropSuccessCallback(new DropSuccessCallback() {

            @Override
            public void onDropSuccess(GameFacade.Player player, Integer modelIndex, Integer rowOrderIndex) {
                DonkeyPokerApp.getHandValueChangeListener().onDropCard(
                        modelIndex, rowOrderIndex, player);
            }
        });
    }

    public interface DropSuccessCallback {

        void onDropSuccess(GameFacade.Player player, Integer modelIndex, Integer rowOrderIndex);
    }

    @Override
    public void onDragEnter(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {

        // highlight only the first empty cell
        if(isDropPossible()){

            if(setAccentColor(card0)){

            }else if(setAccentColor(card1)){

            }else  if(setAccentColor(card2)){

            }else  if(setAccentColor(card3)){

            }else  if(setAccentColor(card4)){

            }
        }


    }

    /**
     * Returns true only when the cell was empty and got highlighted, which ends the chain in
     * onDragEnter.
     */
    private boolean setAccentColor(ImageCell card) {
        boolean didSet = false;
        if(card.isEmpty()){
            card.setBackgroundResource(R.color.actionbar_accent_low);
            didSet = true;
        }
        return didSet;
    }

    @Override
    public void onDragOver(DragSource dragSource, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo) {

    }

    /**
     * Clears the background of all five cells, so whichever cell onDragEnter highlighted is reset.
     */
    @Override
    public void onDragExit(DragSource dragSource, int x, int y, int xOffset, int yOffset,
                           DragView dragView,
                           Object dragInfo) {
        card0.setBackgroundResource(android.R.color.transparent);
        card1.setBackgroundResource(android.R.color.transparent);
        card2.setBackgroundResource(android.R.color.transparent);
        card3.setBackgroundResource(android.R.color.transparent);
        card4.setBackgroundResource(android.R.color.transparent);

    }

    @Override
    public boolean acceptDrop(DragSource dragSource, int x, int y, int xOffset, int yOffset, DragView dragView,
                              Object dragInfo) {
        // Drops are accepted only while the row still has an empty cell within its size.
        return isDropPossible();
    }


    /**
     * Five-card rows check all cells, four-card rows card0 to card3. Rows of any other size check
     * only card0 to card2.
     */
    private boolean isDropPossible() {

        boolean result = false;

        // A 3-card row with card0 to card2 filled gives false, even though the hidden card3 is
        // empty, because card3 only counts when cardCount is 4.
        if(cardCount == 5){
            if(card0.isEmpty() ||
                    card1.isEmpty() ||
                    card2.isEmpty() ||
                    card3.isEmpty() ||
                    card4.isEmpty() ){
                result = true;
            }
        }else if(card0.isEmpty() ||
                card1.isEmpty() ||
                card2.isEmpty() ||
                (cardCount == 4 && card3.isEmpty())
                ){
            result = true;
        }

        return result;
    }

    @Override
    public Rect estimateDropLocation(DragSource dragSource, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo, Rect recycle) {

        return null;
    }


    /**
     * Stores the player and passes it to each cell, including hidden ones.
     */
    public void setPlayer(GameFacade.Player player) {
        this.player = player;

        card0.setPlayer(player);
        card1.setPlayer(player);
        card2.setPlayer(player);
        card3.setPlayer(player);
        card4.setPlayer(player);
    }

    /**
     * Locks every filled cell and leaves empty cells as they are, without unlocking them.
     */
    public void lockAllNotEmpty(){
        lockIfNotEmpty(card0);
        lockIfNotEmpty(card1);
        lockIfNotEmpty(card2);
        lockIfNotEmpty(card3);
        lockIfNotEmpty(card4);
    }


    /**
     * Returns true when the cell held a card and was unlocked. unlockLastCard uses this to stop
     * its scan.
     */
    private boolean unlockIfNotEmpty(ImageCell cell) {

        boolean result;

        if (!cell.isEmpty()){
            cell.unlock();
            result = true;
        } else{
            result = false;
        }

        return result;
    }

    private boolean lockIfNotEmpty(ImageCell cell) {

        boolean result;

        if (!cell.isEmpty()){
            cell.lock();
            result = true;
        } else{
            result = false;
        }

        return result;
    }


    /**
     * Scans from card4 back to card0 and locks only the first filled cell. For example, with cards
     * only in card0 and card1, card1 is locked. The empty branches exist only to stop the scan.
     */
    public void lockLastCard(){
        if(lockIfNotEmpty(card4)){

        }else if(lockIfNotEmpty(card3)){

        }else if(lockIfNotEmpty(card2)){

        } else if(lockIfNotEmpty(card1)){

        } else if(lockIfNotEmpty(card0)){

        }
    }

    /**
     * Mirror of lockLastCard: unlocks only the highest-numbered filled cell, and a row with no
     * cards is left unchanged.
     */
    public void unlockLastCard() {
        if(unlockIfNotEmpty(card4)){

        }else if(unlockIfNotEmpty(card3)){

        }else if(unlockIfNotEmpty(card2)){

        } else if(unlockIfNotEmpty(card1)){

        } else if(unlockIfNotEmpty(card0)){

        }
    }

    public void hideEmoticon() {
        onEmoticon.setVisibility(View.GONE);
    }

}
