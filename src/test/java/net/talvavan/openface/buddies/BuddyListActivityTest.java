/*
 * Drives the buddy list screen against the test server and the local buddy store. The tests cover
 * adding by nick, including the not-found and connection-error toasts, showing and then resetting
 * or deleting head-to-head scores across a restart, and tapping or long-tapping a row. The helpers
 * fetch rows by asking the adapter for a new view at a position, so they don't depend on the list
 * having laid out its children. Users are made through the server's REST create URL, and waitFor
 * from ServerTestBase polls until each asynchronous answer shows on screen.
 */
package net.talvavan.openface.buddies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetec.lib.dto.Buddy;
import com.lormetec.lib.dto.User;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.activity.GameActivity_;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuddyListActivityTest extends ServerTestBase {

    /**
     * Set by every screen start. The long-tap test reads it to see which activity the tap started.
     */
    private BuddyListActivity activity;
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void addByNickTakesKnownNicksAndTellsUnknownNicksAndServerErrors() throws Exception {
        // The nick must exist on the server before the screen asks for it, or the add would hit
        // the not-found path.
        createUser("alice");
        activity = Robolectric.buildActivity(BuddyListActivity_.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);

        addBuddy("alice");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("alice", name(row(list, 0)));

        addBuddy("nobody");
        waitForToast(activity.getString(R.string.buddy_not_found, "nobody"));

        // With the server down, the add of "bob" fails and shows the connection error. The list
        // keeps its single row.
        server.stop();
        addBuddy("bob");
        waitForToast(activity.getString(R.string.toast_connection_error));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void listShowsHeadToHeadScoresAndResetAndDeleteLastAfterARestart() throws Exception {
        PersistenceFacade persistence = PersistenceFacade_.getInstance_(app);
        persistence.addBuddy("id-anna", "anna");
        persistence.addBuddy("id-ben", "ben");
        List<Buddy> buddies = persistence.loadBuddies();
        // getBuddy picks from the loaded list by id. The scores are changed in that list and
        // written back in one persistBuddies call.
        persistence.getBuddy(buddies, "id-anna").score = 12L;
        persistence.getBuddy(buddies, "id-ben").score = -3L;
        persistence.persistBuddies(buddies);

        ListView list = startList();
        View anna = row(list, 0);
        assertEquals("anna", name(anna));
        // Positive scores are shown with a leading "+", negative ones with their minus sign only.
        assertEquals("+12", score(anna));
        assertEquals("-3", score(row(list, 1)));

        anna.findViewById(R.id.doReset).performClick();
        row(list, 1).findViewById(R.id.doDelete).performClick();

        // A new activity reads the store again, so one row (anna, score "0") proves that the reset
        // and the delete were both persisted.
        list = startList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("anna", name(row(list, 0)));
        assertEquals("0", score(row(list, 0)));
    }

    @Test
    public void tapShowsTheBuddyFromTheServerAndLongTapChallengesHimEvenBeforeTheProfileIsSeen() throws Exception {
        // Set before the screen opens. The long tap below is expected to start GameActivity_
        // directly with this flag set.
        new SharedPrefSettings_(app).hasPlayedAGame().put(true);
        User carl = createUser("carl");
        PersistenceFacade_.getInstance_(app).addBuddy(carl.id, "carl");
        final ListView list = startList();
        View row = row(list, 0);

        row.performClick();
        // The tap loads carl from the server in the background. This polls until the latest dialog
        // is showing and holds "carl" in some TextView of its tree.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "carl");
        });

        row.performLongClick();
        // Robolectric records the intent instead of starting it. Its opponentId extra must be
        // carl's server id.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(carl.id, started.getStringExtra("gameActivity.opponentId"));
    }

    private ListView startList() throws Exception {
        activity = Robolectric.buildActivity(BuddyListActivity_.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Polls until the adapter exists and has at least one row. An empty list would run until
        // waitFor gives up.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private void addBuddy(String nick) {
        ((EditText) activity.findViewById(R.id.addBuddyName)).setText(nick);
        activity.findViewById(R.id.onAddBuddy).performClick();
    }

    /**
     * Passing null as convertView builds a new row view on each call, so a click on one such view
     * acts through that view's own listeners.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static String score(View row) {
        return ((TextView) row.findViewById(R.id.score)).getText().toString();
    }

    /**
     * Depth-first walk that returns true at the first TextView whose whole text equals the given
     * text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A user of another device on the server, with this nick. */
    private User createUser(String nick) throws Exception {
        // The device id is "device-" plus the nick, for example "device-alice". The nick is set on
        // the user object that server.user returns.
        InputStream in = new URL(server.url() + "/rest/json/user/create/device-" + nick).openStream();
        try {
            User user = server.user(new ObjectMapper().readValue(in, User.class).id);
            user.nick = nick;
            return user;
        } finally {
            in.close();
        }
    }

    private static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
