/*
 * Shows the buddies stored on the device in an EndlessListFragment. From the list the user can add
 * a buddy by nick, open a buddy's server profile, reset his score, delete him or start an online
 * game against him. The activity serves as the fragment's callback: the fragment asks for pages
 * through getNextItems, and the adapter from initListAdapter draws the rows and, from getCount,
 * switches the fragment between its list and empty views. Adds, resets and deletes change
 * PersistenceFacade, then reloadBuddies refills the fragment's own list and notifies the adapter.
 * There is one fragment, and getFrag returns it for any index.
 */
package net.talvavan.openface.buddies;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.Buddy;
import com.lormetec.lib.dto.User;

import java.util.ArrayList;
import java.util.List;

import net.talvavan.openface.ActionBarHelper;
import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidInflater;
import net.talvavan.openface.droid.DroidValidator;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.endlesslist.EndlessListFragment;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.gamemode.GameMode;

/**
 * The buddies kept on the device (PersistenceFacade) with the head-to-head score, in one list
 * page. New buddies are found on the server by nick.
 */
@EActivity(R.layout.buddy_list_activity)
public class BuddyListActivity extends SherlockFragmentActivity
        implements EndlessListFragment.EndlessListFragmentCallback<Buddy>, ActionBarHelper.ActionBarTitle {

    /**
     * Index of the single fragment. It is passed to the fragment and comes back through the
     * callbacks, though getFrag ignores it.
     */
    private static final int FRAG_INDEX = 0;

    @App
    DonkeyPokerApp app;
    @Bean
    DroidDialog dialogs;
    @Bean
    Tracker tracking;
    @Bean
    MenuNavigation navigation;
    @Bean
    ActionBarHelper actionBar;
    @Bean
    PersistenceFacade persistence;
    @Bean
    MyToast toast;
    @Bean
    UserFacade userFacade;
    @ViewById
    ImageView onAddBuddy;
    @ViewById
    EditText addBuddyName;

    private EndlessListFragment<Buddy> fragment;

    @AfterInject
    void afterInject() {
        // Runs after injection and before the views are bound, since it needs only the action bar
        // and the injected helper.
        actionBar.initActionBar(this, getSupportActionBar());
    }

    @AfterViews
    void afterViews() {
        // Created once the views exist, because the container R.id.buddyList must be present.
        // Pages hold Cfg.LIST_CHUNK_SIZE items.
        fragment = BuddyListFragment.newInstance(FRAG_INDEX, Cfg.LIST_CHUNK_SIZE, false);
        getSupportFragmentManager().beginTransaction().add(R.id.buddyList, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        if (dialogs != null) dialogs.onDestroy();
        super.onDestroy();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.menu_buddies);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        navigation.navigate(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Click
    void onAddBuddy() {
        // Trimmed so surrounding spaces don't reach the server lookup. Input that fails validation
        // is ignored with no message.
        String buddyName = addBuddyName.getText().toString().trim();
        if (DroidValidator.isValidTextInput(buddyName)) {
            getUserByName(buddyName);
        }
    }

    @Background
    void getUserByName(final String buddyName) {
        // The lookup runs in the background, and each result is routed to a UiThread method before
        // any view is touched.
        userFacade.findByNick(buddyName, new DroidHttp.ResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                // An unknown nick is an empty answer, not an error.
                if (user == null) {
                    userNotFound(buddyName);
                } else {
                    successFindUser(user);
                }
            }

            @Override
            public void onError() {
                errorFindUser();
            }
        });
    }

    @UiThread
    void successFindUser(User user) {
        // The buddy is stored under the server id with the nick, and reloadBuddies then shows the
        // new row.
        persistence.addBuddy(user.id, user.nick);
        addBuddyName.setText("");
        reloadBuddies();
    }

    @UiThread
    void userNotFound(String nickName) {
        toast.showToast(getString(R.string.buddy_not_found, nickName));
    }

    @UiThread
    void errorFindUser() {
        connectionError();
    }

    @Background
    void loadUserByBuddyId(String buddyId) {
        userFacade.getOpponent(buddyId, false, new DroidHttp.ResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                // A null answer shows nothing; only a found user opens the detail dialog.
                if (user != null) {
                    showBuddyDetails(user);
                }
            }

            @Override
            public void onError() {
                connectionError();
            }
        });
    }

    @UiThread
    void showBuddyDetails(User user) {
        dialogs.showOpponentDetailDialog(user, this);
    }

    @UiThread(delay = 200)
    void hideDelayed(BuddyListItemViewHolder finalHolder) {
        finalHolder.hideSelected();
    }

    /**
     * Puts the stored list in place of the shown one after an add, reset or delete.
     */
    private void reloadBuddies() {
        // The fragment's list is cleared and refilled in place rather than replaced, then the
        // adapter is notified on the UI thread.
        List<Buddy> listData = fragment.getListData();
        listData.clear();
        listData.addAll(persistence.loadBuddies());
        notifyDataChanged(FRAG_INDEX);
    }

    /**
     * All buddies are on the device, so the first page holds them all and any later page is
     * empty, which ends the loading.
     */
    @Override
    public void getNextItems(Integer offset, int fragIndex) {
        // Example: offset 0 returns every stored buddy, and offset 20 returns an empty list.
        List<Buddy> buddies = offset == 0 ? persistence.loadBuddies() : new ArrayList<Buddy>();
        // Goes through the UiThread method so attachToListView runs on the UI thread whichever
        // thread asked for the page.
        callAttachToListViewInUiThread(buddies, fragIndex);
    }

    @Override
    @UiThread
    public void callAttachToListViewInUiThread(List<Buddy> listItems, int fragIndex) {
        getFrag(fragIndex).attachToListView(listItems);
    }

    @Override
    public void callLoadListItemsTaskInUiThread(int fragIndex) {
        getFrag(fragIndex).loadListItemsTask();
    }

    @Background
    public void callLoadRecordDataTaskInBack(User user, int fragIndex) {
        // The fragment loads item data on this background thread, and notifyDataChanged then
        // refreshes on the UI thread.
        getFrag(fragIndex).loadItemDataTask(user, this);
        notifyDataChanged(fragIndex);
    }

    @UiThread
    void notifyDataChanged(int fragIndex) {
        ((BuddyListItemAdapter) getFrag(fragIndex).getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void successLoadListItem(User user, int fragIndex) {
    }

    @Override
    public ArrayAdapter<Buddy> initListAdapter(List<Buddy> buddies, int fragIndex) {
        return new BuddyListItemAdapter(buddies, fragIndex);
    }

    EndlessListFragment<Buddy> getFrag(int fragIndex) {
        // Returns the single fragment for any index; it is null until afterViews runs.
        return fragment;
    }

    @Override
    public void connectionError() {
        toast.connectionError();
    }

    private class BuddyListItemAdapter extends ArrayAdapter<Buddy> {
        static final int layoutId = R.layout.buddy_list_item;
        private final int fragIndex;

        public BuddyListItemAdapter(List<Buddy> buddies, int fragIndex) {
            super(BuddyListActivity.this, layoutId, buddies);
            this.fragIndex = fragIndex;
        }

        @Override
        public int getCount() {
            // getCount also toggles the fragment between its list and empty views, so each count
            // request reflects the current data.
            int count = super.getCount();
            EndlessListFragment<Buddy> frag = getFrag(fragIndex);
            if (frag != null && count > 0) {
                frag.switchToListView();
            } else if (frag != null) {
                frag.switchToEmpty();
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = DroidInflater.getListItem(convertView, layoutId, BuddyListActivity.this);
            BuddyListItemViewHolder holder = (BuddyListItemViewHolder) v.getTag();
            final Buddy buddy = getItem(position);
            // A recycled row already carries its holder in its tag; a new row gets a holder stored
            // there.
            if (holder == null) {
                holder = new BuddyListItemViewHolder(v);
                v.setTag(holder);
            }
            final BuddyListItemViewHolder finalHolder = holder;
            // A new callback is bound on each getView call, so a recycled holder always acts on
            // the buddy at its current position.
            holder.initClickListener(new BuddyListItemViewHolder.BuddyListItemCallback() {
                @Override
                public void doClick() {
                    finalHolder.showSelected(getResources().getColor(R.color.actionbar_accent_medium));
                    loadUserByBuddyId(buddy.id);
                    hideDelayed(finalHolder);
                }

                @Override
                public void doReset() {
                    // The list is reloaded only on success. A score that is already zero shows a
                    // toast and leaves the list unchanged.
                    persistence.resetBuddyScore(buddy.id, new PersistenceFacade.ResetBuddy() {
                        @Override
                        public void success() {
                            reloadBuddies();
                        }

                        @Override
                        public void hasZeroScore() {
                            toast.showToast(R.string.buddy_score_is_zero);
                        }
                    });
                }

                @Override
                public void doDelete() {
                    persistence.removeBuddy(buddy.id);
                    reloadBuddies();
                }

                @Override
                public void doLongClick() {
                    // challenge: an online game against this buddy
                    DonkeyIntents.game(GameMode.GameModeEnum.MultiMode, buddy.id, BuddyListActivity.this);
                }
            }, tracking);
            // Fills the row with this buddy's id, name and head-to-head score.
            holder.setItemText(buddy.id, buddy.name, buddy.score);
            holder.doSexyAnimation();
            return v;
        }
    }

}
