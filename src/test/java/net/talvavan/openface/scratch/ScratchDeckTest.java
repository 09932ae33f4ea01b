package net.talvavan.openface.scratch;

import static org.junit.Assert.assertNotNull;
import android.widget.Spinner;
import android.view.View;
import net.talvavan.openface.R;
import net.talvavan.openface.activity.UserProfileActivity_;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchDeckTest {
    @Test
    public void dropDown() {
        System.setProperty("openface.server", "http://127.0.0.1:1");
        UserProfileActivity_ a = Robolectric.buildActivity(UserProfileActivity_.class).setup().get();
        Spinner s = (Spinner) a.findViewById(R.id.deckSpinner);
        for (int i = 0; i < 7; i++) {
            View v = s.getAdapter().getDropDownView(i, null, s);
            assertNotNull(v.findViewById(R.id.cardRow));
        }
        System.out.println("CLOSED LABEL: " + s.getSelectedItem());
        System.clearProperty("openface.server");
    }
}
