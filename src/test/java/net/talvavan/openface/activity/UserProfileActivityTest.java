/*
 * Robolectric tests of UserProfileActivity against the test server of ServerTestBase. start builds
 * the activity and waits until the save button is enabled, then the tests edit the nick, avatar,
 * flag, deck or settings and press save. Each test checks the server's user record, the next
 * started activity, or what a later visit or game screen shows. start replaces the activity and
 * nick fields, so code after a second call works on the new instance. The last test carries the
 * settings into an online game (view mode 2) and drags cards to check full screen, sound and
 * vibration.
 */
package net.talvavan.openface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormetec.lib.dto.User;

import java.io.InputStream;
import java.net.URL;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.FlagGridAdapter;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.pref.SharedPrefSettings_;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest extends ServerTestBase {

    /**
     * The Robolectric application, set when the test instance is created.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private UserProfileActivity activity;
    private EditText nick;

    @Test
    public void savedNickAvatarFlagAndDeckReachTheServerAndShowOnTheNextVisit() throws Exception {
        // Saving must send the nick and avatar to the server; the female avatar is expected to be
        // stored as 50.
        start(new Intent(app, UserProfileActivity_.class));
        final String userId = DonkeyPokerApp.getUserId(app);
        nick.setText("newnick");
        activity.findViewById(R.id.onAvatarFemale).performClick();
        ((GridView) activity.findViewById(R.id.flagGrid)).performItemClick(null, 7, 7);
        ((Spinner) activity.findViewById(R.id.deckSpinner)).setSelection(3);
        activity.findViewById(R.id.doStartMainActivity).performClick();
        waitFor(() -> "newnick".equals(server.user(userId).nick));
        waitFor(() -> server.user(userId).avatar == 50);

        // The flag index must equal the grid position clicked, 7.
        assertEquals(7, (int) server.user(userId).getFlagIndex());
        assertEquals(StatisticsActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second visit must read back what was saved: the nick, deck 3 and the drawable for flag
        // 7. The flag is compared by the resource id the drawable was created from.
        start(new Intent(app, UserProfileActivity_.class));
        assertEquals("newnick", nick.getText().toString());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.deckSpinner)).getSelectedItemPosition());
        ImageView flag = (ImageView) activity.findViewById(R.id.flag);
        assertEquals(FlagGridAdapter.flagDrawableIds[7], shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTakenTooShortOrUnfitNickIsNotSaved() throws Exception {
        // Another device's user now holds this nick on the server.
        createUser("takenone");
        start(new Intent(app, UserProfileActivity_.class));
        String ownNick = nick.getText().toString();

        // Two characters keep the save button disabled.
        nick.setText("ab");
        assertFalse(activity.findViewById(R.id.doStartMainActivity).isEnabled());
        // letters, digits and spaces only, also after a space
        nick.append(" !");
        // The whole appended " !" was dropped, not just the '!'.
        assertEquals("ab", nick.getText().toString());

        nick.setText("takenone");
        activity.findViewById(R.id.doStartMainActivity).performClick();
        // The taken nick is rejected by the server and reported as an error on the field.
        waitFor(() -> nick.getError() != null);
        assertEquals(activity.getString(R.string.profile_nick_taken), nick.getError().toString());
        // The pause and idle give any late finish a chance to happen; the activity must stay open
        // and the server must keep the old nick.
        Thread.sleep(300);
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(ownNick, server.user(DonkeyPokerApp.getUserId(app)).nick);
    }

    @Test
    public void playNowBeforeTheProfileIsSeenOpensItAndSavingGoesOnIntoTheGame() throws Exception {
        // With a game already played but the profile not yet seen, Play Now must open the profile
        // first. Saving there then starts the game in view mode 2.
        new SharedPrefSettings_(app).hasPlayedAGame().put(true);
        StatisticsActivity_ home = Robolectric.buildActivity(StatisticsActivity_.class).setup().get();
        home.findViewById(R.id.onPlayNow).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity_.class.getName(), profile.getComponent().getClassName());
        start(profile);
        activity.findViewById(R.id.doStartMainActivity).performClick();
        waitFor(() -> activity.isFinishing());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("gameActivity.viewMode", -1));
    }

    @Test
    public void facebookButtonSaysNoAccountIsLinkedAndTheScreenStaysUsable() throws Exception {
        start(new Intent(app, UserProfileActivity_.class));
        // With no linked account, the button shows the not-linked message in a dialog.
        activity.findViewById(R.id.onFbookIcon).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.profile_fbook_not_linked),
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        activity.findViewById(R.id.onAvatarMale).performClick();
        idle();
        // Choosing the male avatar afterwards must still set the image, and saving must still
        // finish the activity.
        assertNotNull(((ImageView) activity.findViewById(R.id.fbookImage)).getDrawable());
        activity.findViewById(R.id.doStartMainActivity).performClick();
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void confirmSoundsVibrationAndFullScreenTakeEffectInTheGame() throws Exception {
        server.singleModeWaitMillis = 0;
        start(new Intent(app, UserProfileActivity_.class));
        // Confirm, sounds and vibration are switched off, and full screen is switched on.
        for (int id : new int[]{R.id.checkBoxConfirm, R.id.checkBoxSounds, R.id.checkBoxVibration}) {
            ((CheckBox) activity.findViewById(id)).setChecked(false);
        }
        ((CheckBox) activity.findViewById(R.id.checkBoxFullScreen)).setChecked(true);
        activity.findViewById(R.id.doStartMainActivity).performClick();
        waitFor(() -> activity.isFinishing());

        Intent online = new Intent(app, GameActivity_.class).putExtra("gameActivity.viewMode", 2);
        final GameActivity game = Robolectric.buildActivity(GameActivity_.class, online).setup().get();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The private soundPool field is read by reflection, and sfx is marked loaded, so an
        // unplayed sound later reflects the setting rather than a sound still loading.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(game, "soundPool"));
        sounds.notifyResourceLoaded(R.raw.sfx, true);
        final View preview = game.findViewById(R.id.cardPreviewCreator);
        View bottom = game.getFlipCreator().findViewById(R.id.cardRowBottom);
        // With Confirm off, the Confirm button must stay hidden after each of the five drags to
        // the bottom row.
        for (int i = 0; i < 5; i++) {
            waitFor(() -> fullCell(preview) != null);
            drag(game, fullCell(preview), bottom);
            assertFalse(game.findViewById(R.id.onConfirmButton).isShown());
        }
        // the single card's time bank counts down from 15; at 10 left sound and vibration follow the settings
        final ProgressBar timebank = (ProgressBar) game.findViewById(R.id.timerProgress);
        waitFor(() -> timebank.getMax() == 15 && timebank.getProgress() == 10);
        assertFalse(sounds.wasResourcePlayed(R.raw.sfx));
        // 0 ms means the vibrator was never run.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Returns the first shown, non-empty cell among card0 to card4, or null; unlike its
     * counterpart in GameActivityTest, it does not first check that the row is shown.
     */
    private static ImageCell fullCell(View row) {
        for (int id : new int[]{R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4}) {
            ImageCell cell = (ImageCell) row.findViewById(id);
            if (cell.isShown() && !cell.isEmpty()) {
                return cell;
            }
        }
        return null;
    }

    /** A finger drag from a card cell to a row, through the activity's touch dispatch. */
    private static void drag(GameActivity game, View from, View to) {
        // Four events: a down at the source's centre, then two moves and an up at the target's
        // centre. Each event is recycled after dispatch.
        int[][] points = {centre(from), centre(to), centre(to), centre(to)};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], points[i][0], points[i][1], 0);
            game.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * For example, a view at (100, 200) sized 80×120 gives (140, 260).
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Opens the profile and waits for the user loaded from the server. */
    private void start(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(UserProfileActivity_.class, intent).setup().get();
        nick = (EditText) activity.findViewById(R.id.inputNick);
        // The save button becomes enabled only after the user has loaded, so later steps can rely
        // on the loaded data.
        waitFor(() -> activity.findViewById(R.id.doStartMainActivity).isEnabled());
    }

    /** A user of another device on the server, with this nick. */
    private void createUser(String nick) throws Exception {
        // The device id is "device-" plus the nick, and the nick is set directly on the server's
        // user object.
        InputStream in = new URL(server.url() + "/rest/json/user/create/device-" + nick).openStream();
        try {
            server.user(new ObjectMapper().readValue(in, User.class).id).nick = nick;
        } finally {
            in.close();
        }
    }

    /**
     * Ten rounds of idling the main looper with a 20 ms real sleep between them, about 200 ms in
     * all. This lets background threads post their results and then runs them on the main thread.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
