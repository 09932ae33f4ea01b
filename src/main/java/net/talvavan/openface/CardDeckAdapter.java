/*
 * Spinner adapter whose drop-down rows each preview a card style by drawing the same four sample
 * cards in that style. The closed spinner keeps ArrayAdapter's default view.
 */
package net.talvavan.openface;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lormetec.lib.game.enums.VipLevel;

import java.util.ArrayList;

import net.talvavan.openface.droid.DroidInflater;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.viewgroups.openface.CardRowView_;

public class CardDeckAdapter extends ArrayAdapter<CardDeckSpinnerItem> {
    private final Activity context;
    private final VipLevel vipLevel;
    /**
     * The drop-down position indexes this array, so more than seven items makes getDropDownView
     * throw ArrayIndexOutOfBoundsException.
     */
    private final String[] cardStyles = {"0", "1", "2", "3", "4", "5", "6"};

    public CardDeckAdapter(Activity context, int resource, ArrayList<CardDeckSpinnerItem> items, VipLevel vipLevel) {
        super(context, resource, items);

        this.context = context;
        this.vipLevel = vipLevel;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View rowView = DroidInflater.getListItem(null, R.layout.card_spinner, context);
        CardRowView_ cardRowView = (CardRowView_) rowView.findViewById(R.id.cardRow);
        cardRowView.onFinishInflate();
        // The card string and game mode are fixed, so rows differ only in style; vipLevel is
        // passed through unchanged.
        cardRowView.drawRow("37;42;47;52", GameMode.GameModeEnum.MultiMode, cardStyles[position], vipLevel);
        return rowView;
    }
}
