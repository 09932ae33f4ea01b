/*
 * A list fragment for one replay page. newInstance packs the page id, chunk size and
 * scroll-listener flag into the arguments, and onCreate unpacks them. The host activity, reached
 * through getCallback, supplies the adapter and loads the items.
 */
package net.talvavan.openface.replay;

import android.os.Bundle;

import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.endlesslist.EndlessListFragment;
import net.talvavan.openface.leaderboard.LeaderboardListFragment;

public class ReplayListFragment extends EndlessListFragment<Replay> {

    private static final String LIST_CHUNK_INDEX = "LIST_CHUNK_INDEX";
    private static final String LANG_INDEX = "langIndex";
    private static final String WITH_SCROLL_LISTENER = "WITH_SCROLL_LISTENER";
    private boolean withScrollListener;

    public static EndlessListFragment<Replay> newInstance(int fragIndex, int listViewChunkSize, boolean withScrollListener) {
        EndlessListFragment<Replay> fragment = new ReplayListFragment();
        Bundle args = new Bundle();
        // The page id is stored under the LANG_INDEX key and read back from that key in onCreate.
        args.putInt(LANG_INDEX, fragIndex);
        args.putInt(LIST_CHUNK_INDEX, listViewChunkSize);
        args.putBoolean(WITH_SCROLL_LISTENER, withScrollListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // -99 is returned when a key is missing from the arguments.
            this.fragIndex = getArguments().getInt(LANG_INDEX, -99);
            this.listViewChunkSize = getArguments().getInt(LIST_CHUNK_INDEX, -99);
            this.withScrollListener = getArguments().getBoolean(WITH_SCROLL_LISTENER, false);
        } else {
            DroidLogger.logErrorNoException("arguments is null, languageIndex" + fragIndex);
        }
    }

    @Override
    public void onResume() {
        // Only an empty list starts a load, so returning to a page that already has rows does not
        // fetch it again.
        if(getListData().size() == 0) {
            getCallback().callLoadListItemsTaskInUiThread(fragIndex);
        }
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host builds the adapter over this fragment's list data and page id, and the page id
        // decides how rows are labelled.
        setListAdapter(getCallback().initListAdapter(getListData(), fragIndex));
        // A hint of 0 turns off the solid-color cache used while scrolling.
        getListView().setCacheColorHint(0);
        if(withScrollListener) {
            initOnScrollReloadListener();
        }
    }

    @Override
    protected EndlessListFragment.EndlessListFragmentCallback<Replay> getCallback() {
        // The host activity must implement the callback interface, or this cast fails.
        return (EndlessListFragment.EndlessListFragmentCallback<Replay>) getActivity();
    }



}
