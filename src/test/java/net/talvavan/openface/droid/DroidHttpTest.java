/*
 * Exercises DroidHttp against the test server. It checks how path parameters are escaped, that a
 * POST answered with no content still completes, and that a GET body of the wrong type reaches the
 * Volley error listener instead of onSuccess.
 */
package net.talvavan.openface.droid;

import static org.junit.Assert.assertEquals;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lormetec.lib.dto.UpdateProfile;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.SrvUri;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DroidHttpTest extends ServerTestBase {

    @Test
    public void pathParametersAreUrlEncoded() {
        // Each argument becomes one "/"-prefixed segment. A space becomes %20, "/" %2F, "?" %3F
        // and "&" %26, and the number 5 stays as it is.
        assertEquals("/Al%20Bo/a%2Fb%3Fc%26d/5", DroidHttp.createUrlPathParams("Al Bo", "a/b?c&d", 5));
    }

    @Test
    public void aPostAnsweredWithNoContentSucceeds() throws Exception {
        User user = DroidJson.readObject(new TypeReference<User>() {
        }, DroidHttp.doGetContentAsString(SrvUri.UserUri.create() + "/device"));

        // Passes if this returns without throwing and the server has stored Gold for the user.
        DroidHttp.doPostObj(new UpdateProfile(user.id, "device", VipLevel.Gold.getId()), SrvUri.UserUri.update());

        assertEquals(VipLevel.Gold.getId(), server.user(user.id).vipLevel.intValue());
    }

    @Test
    public void aBodyThatIsNotTheExpectedTypeReachesTheErrorListener() throws Exception {
        // A one-element array, so the anonymous listener can write to a variable the test reads.
        final VolleyError[] error = {null};
        // the position is a number, not a user
        DroidHttp.doGetObject(new TypeReference<User>() {
        }, SrvUri.StatisticsUri.findLeaderBoardPosition(), new DroidHttp.ResponseListener<User>() {
            public void onSuccess(User response) {
                throw new AssertionError("parsed " + response);
            }

            public void onError() {
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                error[0] = e;
            }
        }, (DonkeyPokerApp) RuntimeEnvironment.getApplication(), "Free", 5, "nobody");

        // Polls until the error listener has run. A successful parse would throw from onSuccess
        // instead.
        waitFor(() -> error[0] != null);
    }
}
