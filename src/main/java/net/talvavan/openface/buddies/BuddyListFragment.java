/*
 * Shows one page of Buddy entries in an endless list whose data and adapter come from the hosting
 * activity. newInstance packs the index, chunk size and scroll flag into the arguments, and
 * onCreate reads them back. onActivityCreated asks the activity for the adapter, and onResume asks
 * it to load items only while the list is still empty. The host must implement
 * EndlessListFragmentCallback<Buddy>.
 */
package net.talvavan.openface.buddies;

import android.os.Bundle;

import com.lormetec.lib.dto.Buddy;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.endlesslist.EndlessListFragment;
import net.talvavan.openface.leaderboard.LeaderboardListFragment;

public class BuddyListFragment extends EndlessListFragment<Buddy> {

    private static final String WITH_SCROLL_LISTENER = "WITH_SCROLL_LISTENER";
    private static final String LANG_INDEX = "langIndex";
    private static final String LIST_CHUNK_INDEX = "LIST_CHUNK_INDEX";

    private boolean withScrollListener;

    /**
     * fragIndex is stored under the LANG_INDEX key, and onCreate reads it back under the same key.
     */
    public static EndlessListFragment<Buddy> newInstance(final int fragIndex, int listChunkSize, boolean withScrollListener) {
        EndlessListFragment<Buddy> fragment = new BuddyListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(LANG_INDEX, fragIndex);
        arguments.putInt(LIST_CHUNK_INDEX, listChunkSize);
        arguments.putBoolean(WITH_SCROLL_LISTENER, withScrollListener);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields -99 for the index and the chunk size, and false for the scroll
            // flag.
            fragIndex = getArguments().getInt(LANG_INDEX, -99);
            listViewChunkSize = getArguments().getInt(LIST_CHUNK_INDEX, -99);
            withScrollListener = getArguments().getBoolean(WITH_SCROLL_LISTENER, false);
        } else {
            // Without arguments, fragIndex and listViewChunkSize keep whatever values they already
            // had.
            DroidLogger.logErrorNoException("arguments is null, languageIndex" + fragIndex);
        }
    }

    @Override
    public void onResume() {
        // Loading runs only while the list is empty, so returning to a filled fragment does not
        // fetch it again.
        if (getListData().size() == 0) {
            getCallback().callLoadListItemsTaskInUiThread(fragIndex);
        }
        super.onResume();
    }

    /**
     * Sets up the list adapter once the hosting activity has been created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(getCallback().initListAdapter(getListData(), fragIndex));
        // A cache colour hint of 0 (transparent) stops the list from drawing a solid background
        // while it scrolls over a non-opaque backdrop.
        getListView().setCacheColorHint(0);
    }

    @Override
    protected EndlessListFragmentCallback<Buddy> getCallback() {
        // An unchecked cast: a host activity that does not implement the callback causes a
        // ClassCastException on first use.
        return (EndlessListFragmentCallback<Buddy>) getActivity();
    }

}
