/*
 * Shows replays in swipeable pages, one list fragment per Replays value, and serves as the
 * callback those fragments use to fetch and draw rows. afterViews builds the fragment map keyed by
 * each value's id, and that id is the fragIndex passed through every later call. A fragment asks
 * for items, getNextItems fetches a page through the facade, parses it and attaches it on the UI
 * thread. The adapter draws rows and switches the fragment between its list and empty views.
 * Tapping a row publishes the replay to ReplayMessageReceiver and opens a game in Replay mode.
 */
package net.talvavan.openface.replay;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.Replays;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import net.talvavan.openface.ActionBarHelper;
import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidInflater;
import net.talvavan.openface.droid.DroidJson;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;
import net.talvavan.openface.endlesslist.EndlessListFragment;
import net.talvavan.openface.facade.ReplayFacade;
import net.talvavan.openface.gamemode.GameMode;
import net.talvavan.openface.leaderboard.FragmentSwiper;
import net.talvavan.openface.viewpagerindicator.TitlePageIndicator;
import net.talvavan.openface.websocket.ReplayMessageReceiver;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;

@EActivity(R.layout.swipeable_list_activity)
public class ReplayListActivity extends SherlockFragmentActivity
        implements EndlessListFragment.EndlessListFragmentCallback<Replay>,
        FragmentSwiper.FragmentViewProvider, ActionBarHelper.ActionBarTitle {

    private String[] titles;
    private ViewPager viewPager;
    /**
     * Keys are Replays ids, not page positions. The map is filled in afterViews and emptied on
     * destroy.
     */
    private SparseArray<Fragment> fragments;
    private TitlePageIndicator titleIndicator;
    private FragmentSwiper fragSwiper;

    @App DonkeyPokerApp app;
    @Bean Tracker tracking;
    @Bean ReplayFacade replayFacade;
    @Bean ActionBarHelper actionBar;
    @Bean MenuNavigation navigation;
    @Bean DroidDialog dialogs;
    @Bean MyToast toast;


    @AfterInject
    void afterInject() {
        actionBar.initActionBar(this, getSupportActionBar());
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog and swiper helpers and drops the fragment references before the
        // superclass teardown. Each is null-checked because it only exists after injection or
        // afterViews.
        if(this.dialogs != null) {
            this.dialogs.onDestroy();
        }
        if(this.fragSwiper != null) {
            this.fragSwiper.close();
        }
        if(this.fragments != null) {
            this.fragments.clear();
        }
        super.onDestroy();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.menu_replay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigation handles the item id first, and the superclass result is still returned.
        navigation.navigate(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the UI thread 200 ms after the call, so the highlight from a tap shows briefly
     * before the colors revert.
     */
    @UiThread(delay = 200)
    void hideDelayed(ReplayItemViewHolder holder) {
        holder.hideSelected();
    }

    @AfterViews
    void afterViews() {
        // show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The map and the swiper must exist before addFrag, which writes to both.
        this.fragments = new SparseArray<Fragment>();
        fragSwiper = new FragmentSwiper(this);
        // to init fragments for swipe
        for (Replays replay : Replays.values()) {
            addFrag(replay.getId());
        }
    }

    @Override
    public ViewPager getViewPager() {
        if (this.viewPager == null) {
            this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        }
        return this.viewPager;
    }

    @Override
    public TitlePageIndicator getTitleView() {
        if (this.titleIndicator == null) {
            this.titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
        }
        return this.titleIndicator;
    }


    @Override
    public void getNextItems(Integer offset, final int fragIndex) {
        // The offset comes from the fragment paging through results. fragIndex picks which replay
        // list the facade queries and which fragment receives the result.
        replayFacade.findAll(fragIndex, offset, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // Parsing runs in the response listener, and the list is then handed to the UI
                // thread for attaching. A body that does not parse is a connection error too.
                List<Replay> replays;
                try {
                    replays = DroidJson.readArray(new TypeReference<List<Replay>>() {
                    }, response.toString());
                } catch (RuntimeException e) {
                    // Returning here leaves the fragment without new items, and only a toast is
                    // shown.
                    connectionError();
                    return;
                }
                callAttachToListViewInUiThread(replays, fragIndex);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DroidLogger.logErrorNoException("VOLLEY ERROR REPLAY");
                connectionError();
            }
        });
    }

    @Override
    @UiThread
    public void callAttachToListViewInUiThread(List<Replay> items, int fragIndex) {
        getFrag(fragIndex).attachToListView(items);
    }

    @Override
    public void callLoadListItemsTaskInUiThread(int fragIndex) {
        getFrag(fragIndex).loadListItemsTask();
    }

    @Background
    public void callLoadRecordDataTaskInBack(final User mainFragmentUser, int fragIndex) {
        getFrag(fragIndex).loadItemDataTask(mainFragmentUser, this);
        // Runs after loadItemDataTask on the same background thread, so the adapter refresh, which
        // is posted to the UI thread, is only requested once that data is in place.
        notifyDataChanged(fragIndex);
    }

    /**
     * The cast assumes the fragment's adapter was built by initListAdapter.
     */
    @UiThread
    void notifyDataChanged(int fragIndex) {
        ((ReplayListItemAdapter) getFrag(fragIndex).getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public void successLoadListItem(User mainFragmentUser, int fragIndex) {
    }

    @Override
    public ArrayAdapter<Replay> initListAdapter(List<Replay> data, final int fragIndex) {
        return new ReplayListItemAdapter(data, fragIndex);
    }

    private class ReplayListItemAdapter extends ArrayAdapter<Replay> {

        static final int layoutId = R.layout.replay_list_item;
        private final int fragIndex;

        public ReplayListItemAdapter(List<Replay> objects, int fragIndex) {
            super(ReplayListActivity.this, layoutId, objects);
            this.fragIndex = fragIndex;
        }

        @Override
        public int getCount() {
            // Besides counting, each call switches the fragment to its list view when there are
            // rows, or to its empty view when there are none, so the empty state follows the data.
            // With no fragment at fragIndex it only counts.
            int count = super.getCount();
            EndlessListFragment<Replay> frag = getFrag(fragIndex);
            if(frag != null && count > 0) {
                frag.switchToListView();
            } else if(frag != null) {
                frag.switchToEmpty();
            }
            return count;
        }

        @Override
        public View getView(int position, View reusableView, ViewGroup parent) {
            reusableView = DroidInflater.getListItem(reusableView, layoutId, ReplayListActivity.this);
            // recycling view
            ReplayItemViewHolder holder = (ReplayItemViewHolder) reusableView.getTag();
            final Replay replay = getItem(position);
            // A view seen for the first time gets a holder stored in its tag, and later binds of
            // the same view reuse that holder.
            if(holder == null) {
                holder = new ReplayItemViewHolder(reusableView);
                reusableView.setTag(holder);
            }
            final ReplayItemViewHolder finalHolder = holder;
            // Listeners are reinstalled on every bind because recycled views show different
            // replays, and each callback captures this position's replay.
            holder.initClickListener(new ReplayItemViewHolder.ReplayListItemCallback() {
                @Override
                public void doClick() {
                    // VISUAL RESPONSE
                    finalHolder.showSelected(getResources().getColor(R.color.actionbar_accent));

                    // OPEN LIST ITEM DETAILS
                    ReplayMessageReceiver.selectedReplay = replay;
                    // selectedReplay is assigned before the game screen is started, which gets
                    // null instead of a replay argument here.
                    DonkeyIntents.game(GameMode.GameModeEnum.Replay, null, ReplayListActivity.this);
                    // The colors revert 200 ms later through hideDelayed, after the new screen has
                    // been requested.
                    ReplayListActivity.this.hideDelayed(finalHolder);
                }
            }, tracking);

            // The page with id 0 labels rows with the player name, and the other pages use the
            // game's creation time. The rank is position + 1, so position 0 is passed as 1 to
            // attachRankQualified.
            if(fragIndex == 0) {
                holder.setItemText(DonkeyPokerApp.attachRankQualified(position+1),
                        replay.getUserName(), replay.getTotal_score());
            } else {
                holder.setItemText(DonkeyPokerApp.attachRankQualified(position + 1),formatDate(replay),
                        replay.getTotal_score());
            }

            holder.doSexyAnimation();
            return reusableView;
        }

        private String formatDate(Replay replay) {
            // createdGame is read as milliseconds since the epoch, and a null value fails when
            // unboxed for new Date. The formatter uses the default locale's date-time style.
            Long createdGame = replay.getCreatedGame();
            Date date = new Date(createdGame);
            DateFormat formatter = DateFormat.getDateTimeInstance();
            return formatter.format(date);
        }
    }

    /**
     * Returns null when no fragment was added under fragIndex. The cast is unchecked.
     */
    EndlessListFragment<Replay> getFrag(int fragIndex) {
        return (EndlessListFragment<Replay>) fragments.get(fragIndex);
    }

    // START SWIPEABLE FRAGMENTS
    @Override
    public String getFragmentTitle(int position) {
        // The titles load once, and position must fall within the replays string array.
        if (titles == null) {
            titles = getResources().getStringArray(R.array.replays);
        }
        return titles[position];
    }

    @Override
    public boolean isJustOneTitle() {
        return false;
    }

    @Override
    public SparseArray<Fragment> getFragments() {
        return this.fragments;
    }

    public void addFrag(int index) {
        // Each fragment pages by Cfg.LIST_CHUNK_SIZE rows and has the scroll reload listener
        // turned on.
        fragments.put(index, ReplayListFragment.newInstance(index, Cfg.LIST_CHUNK_SIZE, true));
        fragSwiper.addFragIndex(index);
    }

    @Override
    public void connectionError() {
        toast.connectionError();
    }

}
