/*
 * Leaderboard version of EndlessListFragment that takes its board index, chunk size and
 * scroll-listener choice from fragment arguments. newInstance packs these into a Bundle, so they
 * are available again when the fragment is recreated. onCreate reads them back into fields, and
 * onActivityCreated gets the list adapter from the hosting activity. onResume asks the activity to
 * load items whenever the list is still empty.
 */
package net.talvavan.openface.leaderboard;

import android.os.Bundle;

import com.lormetec.lib.dto.User;

import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.endlesslist.EndlessListFragment;

public class LeaderboardListFragment extends EndlessListFragment<User> {
    private static final String LANG_INDEX = "langIndex";
    private static final String LIST_CHUNK_INDEX = "LIST_CHUNK_INDEX";
    private static final String WITH_SCROLL_LISTENER = "WITH_SCROLL_LISTENER";
    private boolean withScrollListener;

    public static EndlessListFragment<User> newInstance(int fragIndex, int listChunkSize, boolean withScrollListener) {
        EndlessListFragment<User> fragment = new LeaderboardListFragment();
        Bundle args = new Bundle();
        args.putInt(LANG_INDEX, fragIndex);
        args.putInt(LIST_CHUNK_INDEX, listChunkSize);
        args.putBoolean(WITH_SCROLL_LISTENER, withScrollListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // -99 comes back when a key is absent, and false for the scroll listener.
            fragIndex = getArguments().getInt(LANG_INDEX, -99);
            listViewChunkSize = getArguments().getInt(LIST_CHUNK_INDEX, -99);
            withScrollListener = getArguments().getBoolean(WITH_SCROLL_LISTENER, false);
        } else {
            DroidLogger.logErrorNoException("arguments is null, languageIndex" + fragIndex);
        }
    }

    @Override
    public void onResume() {
        // Checked on every resume, so a list that is still empty triggers another load request.
        if (getListData().size() == 0) {
            getCallback().callLoadListItemsTaskInUiThread(fragIndex);
        }

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(getCallback().initListAdapter(getListData(), fragIndex));
        // A zero cache color hint lets the list draw without an opaque scrolling cache, so the
        // background shows through while scrolling.
        getListView().setCacheColorHint(0);
        // The scroll-reload listener is attached only when requested; LeaderBoardActivity always
        // passes true.
        if (withScrollListener) {
            initOnScrollReloadListener();
        }
    }

    @Override
    protected EndlessListFragmentCallback<User> getCallback() {
        // The hosting activity must implement EndlessListFragmentCallback<User>, as
        // LeaderBoardActivity does.
        return (EndlessListFragmentCallback<User>) getActivity();
    }


}
