/*
 * Builds a four-cell CardRowView_ from attributes, draws four cards and then three, and checks
 * that the now-unused fourth cell is cleared and takes a drop again.
 */
package net.talvavan.openface.viewgroups.openface;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.R;
import net.talvavan.openface.gamemode.GameMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardRowViewTest {

    @Test
    public void aFourCardRowDrawnShorterClearsItsFourthCellAndTakesADropThere() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cardCount, "4").addAttribute(R.attr.rowOrder, "1").build();
        CardRowView_ row = new CardRowView_(activity, attrs);
        // Called directly because the view is built with new instead of being inflated from a
        // layout.
        row.onFinishInflate();

        row.drawRow("1;2;3;4", GameMode.GameModeEnum.BotMode, "0", VipLevel.Free);
        // Redrawing with three cards must empty card3, which the first draw had filled.
        row.drawRow("1;2;3", GameMode.GameModeEnum.BotMode, "0", VipLevel.Free);

        assertNull(row.findViewById(R.id.card3).getTag());
        // With the fourth cell empty, a drop with zero coordinates and null arguments is accepted.
        assertTrue(row.acceptDrop(null, 0, 0, 0, 0, null, null));
    }
}
