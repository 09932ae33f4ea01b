/*
 * Shows leaderboards as swipeable pages of endless lists, one LeaderboardListFragment per board.
 * Once the views exist, afterViews builds a SparseArray of fragments keyed by board id and
 * registers each one with a FragmentSwiper, which reads fragments and titles back through the
 * FragmentViewProvider methods. Each fragment calls back into the activity for data: getNextItems
 * asks StatsFacade for a chunk, parses the JSON into users and hands them to that fragment on the
 * UI thread. The inner adapter then renders rows with rank, nick, score and flag. The Golden Club
 * board is added only for users at the Gold VIP level.
 */
package net.talvavan.openface.leaderboard;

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
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.LeaderBoard;
import com.lormetec.lib.game.enums.VipLevel;

import java.util.List;

import net.talvavan.openface.ActionBarHelper;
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
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.StatsFacade;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.viewpagerindicator.TitlePageIndicator;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;

@EActivity(R.layout.leaderboard_activity)
public class LeaderBoardActivity extends SherlockFragmentActivity
        implements EndlessListFragment.EndlessListFragmentCallback<User>,
        FragmentSwiper.FragmentViewProvider, ActionBarHelper.ActionBarTitle {
    @App
    DonkeyPokerApp app;
    @Bean
    MenuNavigation navigation;
    @Bean
    UserFacade userFacade;
    @Bean
    DroidDialog dialogs;
    @Bean
    StatsFacade statsFacade;
    @Bean
    PersistenceFacade persistence;
    @Bean
    ActionBarHelper actionBar;
    @Bean
    Tracker tracking;
    @Bean
    MyToast toast;
    /**
     * Maps board id to its list fragment. It is created in afterViews and emptied in onDestroy,
     * and getFrag, getItem and the adapters all read it.
     */
    private SparseArray<Fragment> fragments;
    private FragmentSwiper fragSwiper;
    private TitlePageIndicator titleIndicator;
    private ViewPager viewPager;
    /**
     * Loaded from the leaderboards string array on the first title request and indexed by page
     * position.
     */
    private String[] boardTitles;

    @Override
    protected void onDestroy() {
        if (dialogs != null) dialogs.onDestroy();
        // Detaches the swiper from this activity and drops the fragment references before the
        // framework teardown runs.
        if (fragSwiper != null) fragSwiper.close();
        if (fragments != null) fragments.clear();
        super.onDestroy();
    }

    /**
     * Runs on the UI thread 200 ms after the call, so a tapped row's highlight stays visible
     * briefly before it is cleared.
     */
    @UiThread(delay = 200)
    void hideDelayed(LeaderBoardItemViewHolder viewHolder) {
        viewHolder.hideSelected();
    }

    @AfterInject
    void afterInject() {
        // Runs once the beans are injected, which happens before onCreate and the layout, so the
        // action bar is set up ahead of any view work.
        actionBar.initActionBar(this, getSupportActionBar());
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.menu_leaderboard);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is routed to MenuNavigation by its id; the superclass still handles the
        // item and decides the return value.
        navigation.navigate(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    void afterViews() {
        fragments = new SparseArray<>();
        // The map must exist before the swiper, whose constructor attaches it to the pager found
        // through getViewPager, and both must exist before addFrag, which writes to each.
        fragSwiper = new FragmentSwiper(this);
        VipLevel vipLevel = DonkeyPokerApp.getVipLevelOnline(this);
        for(LeaderBoard lb: LeaderBoard.values()) {
            // Every board is added except Golden Club, which passes only when the online VIP level
            // is Gold. A user at any other level therefore gets every board but that one.
            if(lb.getId() != LeaderBoard.GoldenClub.getId() ||
                    vipLevel == VipLevel.Gold) {
                addFrag(lb.getId());
            }
        }
    }

    @Override
    public ViewPager getViewPager() {
        // Looked up once and cached; FragmentSwiper calls this several times while it is being
        // constructed.
        if (viewPager == null) {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
        }
        return viewPager;
    }

    @Override
    public TitlePageIndicator getTitleView() {
        if (titleIndicator == null) {
            titleIndicator = (TitlePageIndicator) findViewById(R.id.titles);
        }
        return titleIndicator;
    }

    @Override
    public void getNextItems(Integer offset, final int fragIndex) {
        // The final fragIndex is captured by both listeners, so the result or the error is routed
        // back to the page that asked.
        statsFacade.findCurrentLeaderboard(offset, fragIndex, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // The anonymous TypeReference subclass keeps the List<User> element type available
                // at runtime for Jackson.
                TypeReference<List<User>> typeRef = new TypeReference<List<User>>() {};
                List<User> items;
                // A body that does not parse is a connection error too.
                try {
                    items = DroidJson.readArray(typeRef, response.toString());
                } catch (RuntimeException e) {
                    connectionError();
                    return;
                }
                // The list is delivered through the UI-thread wrapper, so the attach runs on the
                // main thread whatever thread delivered the response.
                callAttachToListViewInUiThread(items, fragIndex);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs and shows a toast; the fragment is not told, so its
                // list stays as it was.
                DroidLogger.logErrorNoException("VOLLEY ERROR LEADERBOARD");
                connectionError();
            }
        });
    }

    @Override
    @UiThread
    public void callAttachToListViewInUiThread(List<User> items, int fragIndex) {
        // fragIndex must be a key that was added through addFrag.
        getFrag(fragIndex).attachToListView(items);
    }

    @Override
    public void callLoadListItemsTaskInUiThread(int fragIndex) {
        getFrag(fragIndex).loadListItemsTask();
    }

    @Background
    public void callLoadRecordDataTaskInBack(User item, int fragIndex) {
        // The per-item load runs on a background thread, and the adapter refresh is then posted to
        // the UI thread, where list adapters must be notified.
        getFrag(fragIndex).loadItemDataTask(item, this);
        notifyDataChanged(fragIndex);
    }

    /**
     * The cast relies on the fragment's adapter having come from initListAdapter.
     */
    @UiThread
    void notifyDataChanged(int fragIndex) {
        ((LeaderboardListItemAdapter) getFrag(fragIndex).getListAdapter()).notifyDataSetChanged();
    }

    @Override
    public ArrayAdapter<User> initListAdapter(List<User> wrappedListItems, int fragIndex) {
        return new LeaderboardListItemAdapter(wrappedListItems, fragIndex);
    }

    /**
     * Unchecked cast: each fragment stored by addFrag comes from
     * LeaderboardListFragment.newInstance, which returns an EndlessListFragment<User>.
     */
    EndlessListFragment<User> getFrag(int fragIndex) {
        return (EndlessListFragment<User>) fragments.get(fragIndex);
    }

    @Override
    public String getFragmentTitle(int index) {
        if(boardTitles == null) {
            boardTitles = getResources().getStringArray(R.array.leaderboards);
        }
        // The string array must have an entry for every index passed in.
        return boardTitles[index];
    }

    @Override
    public boolean isJustOneTitle() {
        // Always false, so FragmentSwiper binds the title indicator to the pager even when only
        // one board is added.
        return false;
    }

    @Override
    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    public void addFrag(int index) {
        // Keyed by board id. A repeated id replaces the fragment in the map but still adds another
        // entry to the swiper's page count.
        fragments.put(index, LeaderboardListFragment.newInstance(index, Cfg.LIST_CHUNK_SIZE, true));
        fragSwiper.addFragIndex(index);
    }

    @Override
    public void connectionError() {
        toast.connectionError();
    }

    @Override
    public void successLoadListItem(User item, int fragIndex) {
    }

    /**
     * Row adapter for one board: fragIndex selects the stats slot that supplies the score and the
     * fragment that is switched between the list and empty views.
     */
    private class LeaderboardListItemAdapter extends ArrayAdapter<User> {
        private final int fragIndex;
        static final int layoutId = R.layout.leaderboard_list_item;

        public LeaderboardListItemAdapter(List<User> items, int fragIndex) {
            super(LeaderBoardActivity.this, layoutId, items);
            this.fragIndex = fragIndex;
        }

        @Override
        public int getCount() {
            // The list calls getCount whenever it lays out, so this is also where the fragment
            // switches views: zero users shows the empty view, one or more shows the list.
            int count = super.getCount();
            EndlessListFragment<User> fragment = getFrag(fragIndex);
            if (fragment != null && count > 0) {
                fragment.switchToListView();
            } else if (fragment != null) {
                fragment.switchToEmpty();
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = DroidInflater.getListItem(convertView, layoutId, LeaderBoardActivity.this);
            // A view whose tag does not yet hold a view holder gets a new one attached below, so a
            // recycled row keeps its holder.
            LeaderBoardItemViewHolder vh = (LeaderBoardItemViewHolder) v.getTag();

            final User user = getItem(position);
            if (vh == null) {
                vh = new LeaderBoardItemViewHolder(v);
                v.setTag(vh);
            }

            final LeaderBoardItemViewHolder finalHolder = vh;
            // The listener is set again on every bind so it captures this row's current user, not
            // the user the recycled view showed before.
            vh.initClickListener(new LeaderBoardItemViewHolder.LeaderBoardListItemCallback() {
                @Override
                public void doClick() {
                    // The signed-in user's row keeps its permanent highlight; other rows flash.
                    final boolean ownRow = user.id.equals(DonkeyPokerApp.getUserId(LeaderBoardActivity.this));
                    if (!ownRow) {
                        finalHolder.showSelected(getResources().getColor(R.color.actionbar_accent_medium));
                    }
                    dialogs.showOpponentDetailDialog(user, LeaderBoardActivity.this);
                    if (!ownRow) {
                        hideDelayed(finalHolder);
                    }
                }
            }, tracking);
            // Ranks are 1-based: position 0 becomes rank 1 before the application class formats
            // it.
            vh.setItemText(DonkeyPokerApp.attachRankQualified(position + 1), user.nick,
                    getLeaderBoardScore(user, fragIndex));

            // The highlight is set or cleared on every bind because a recycled view keeps the
            // previous row's selection state.
            if (user.id.equals(DonkeyPokerApp.getUserId(LeaderBoardActivity.this))) {
                vh.showSelected(getResources().getColor(R.color.actionbar_accent));
            } else {
                vh.hideSelected();
            }
            vh.setFlag(user.getFlagIndex());
            vh.doSexyAnimation();
            return v;
        }

        /**
         * Maps each board to a slot in user.stats, from Daily at 0 through All at 5. Golden Club
         * reads slot 2, the same slot as Monthly. The result is null if the board matches no case.
         */
        private Long getLeaderBoardScore(User user, int fragIndex) {
            Long score = null;
            switch (LeaderBoard.getByIndex(fragIndex)) {
                case Daily:
                    score = user.stats[0].leaderboard;
                    break;
                case Weekly:
                    score = user.stats[1].leaderboard;
                    break;
                case Monthly:
                    score = user.stats[2].leaderboard;
                    break;
                case Quaterly:
                    score = user.stats[3].leaderboard;
                    break;
                case Yearly:
                    score = user.stats[4].leaderboard;
                    break;
                case All:
                    score = user.stats[5].leaderboard;
                    break;
                case GoldenClub:
                    score = user.stats[2].leaderboard;
                    break;

            }
            return score;
        }
    }

}
