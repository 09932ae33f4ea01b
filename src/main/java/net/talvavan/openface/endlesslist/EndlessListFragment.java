/*
 * Shows a paged list that asks a callback for more items as the user nears its end.
 * loadListItemsTask requests the page at the current offset and advances the offset by the page
 * size. The callback later hands the items to attachToListView, which appends them, refreshes the
 * adapter, and then either stops paging or checks whether the screen still has room. The scroll
 * listener and loadMoreIfListViewNotFullYet both request pages through
 * callLoadListItemsTaskInUiThread, and fragIndex tells a shared callback which fragment is asking.
 */
package net.talvavan.openface.endlesslist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.User;

import java.util.ArrayList;
import java.util.List;

import net.talvavan.openface.R;
import net.talvavan.openface.droid.DroidLogger;

/**
 * Feature/Scroll/Background Servicecall/Update UI Pattern for any list
 */
public abstract class EndlessListFragment<T> extends ListFragment {

	private static final int pageSize = Cfg.LIST_CHUNK_SIZE;

	/**
	 * Offset of the next page to request; it grows by pageSize on each request, before the answer
	 * arrives.
	 */
	private int offset;
	protected int fragIndex;

	private final List<T> listData = new ArrayList<T>();
	/**
	 * Once true, the scroll listener stops asking for pages; nothing in this class sets it back to
	 * false.
	 */
	private boolean stopLoadingRecords = false;
	protected int listViewChunkSize;

	/**
	 * Every call passes fragIndex, so one callback can serve several fragments.
	 */
	public interface EndlessListFragmentCallback<T> {

		void getNextItems(Integer offset, int fragId);

		void callLoadListItemsTaskInUiThread(int fragId);

		void callAttachToListViewInUiThread(List<T> items, int fragId);

		ArrayAdapter<T> initListAdapter(List<T> items, int fragId);

		void connectionError();

		void successLoadListItem(User user, int fragId);
	}

	protected abstract EndlessListFragmentCallback<T> getCallback();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.telljokes_endless_list_fragment, null);
	}

	/**
	 * Shows the loading view only when the fragment has a view and the list is currently shown;
	 * otherwise nothing changes.
	 */
	public void switchToEmpty() {
		if (getView() != null) {
			View listView = getView().findViewById(android.R.id.list);
			if (listView.isShown()) {
				getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
				getView().findViewById(android.R.id.list).setVisibility(View.GONE);
			}
		}
	}

	public void switchToListView() {
		getView().findViewById(R.id.loading).setVisibility(View.GONE);
		getView().findViewById(android.R.id.list).setVisibility(View.VISIBLE);
	}

	public void attachToListView(List<T> items) {
		DroidLogger.logDebug("attach" + items);
		if (items != null) {
			DroidLogger.logDebug("attach" + items.size());

			// Clears old rows only while offset is still 0, that is, before loadListItemsTask has
			// advanced it.
			if (offset == 0) {
				getListData().clear();
			}

			if (items.size() > 0) {
				getListData().addAll(items);
			}

			((BaseAdapter) getListAdapter()).notifyDataSetChanged();
			// Paging ends on an empty page or once 99 rows are held. For example, a page that
			// takes the list from 90 to 110 rows stops it, while one that reaches 60 rows leads to
			// a fill check.
			if (items.size() == 0 || getListData().size() >= 99) {
				DroidLogger
						.logDebug("stopLoadingRecordsstopLoadingRecordsstopLoadingRecordsstopLoadingRecordsstopLoadingRecordsstopLoadingRecords");
				stopLoadingRecords = true;
			} else {
				try {
					DroidLogger.logDebug("loadMoreIfSpaceAvailable");
					loadMoreIfListViewNotFullYet();
				} catch (IllegalStateException e) {
					DroidLogger.logErrorNoException("loadMore:" + e.getMessage());
				}
			}

		}

	}

	/**
	 * Returns null for a position outside the loaded rows instead of throwing.
	 */
	public T getItemAtPosition(int position) {
		T item = null;
		try {
			item = getListData().get(position);
		} catch (IndexOutOfBoundsException e) {
			DroidLogger.logDebug("IndexOutOfBoundsException");
		}
		return item;
	}

	public List<T> getListData() {
		return listData;
	}

	/**
	 * Loads the next page whenever the list is scrolled close to its end.
	 */
	public void initOnScrollReloadListener() {
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			private int lastTotalItemCount = -1;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Ignores scrolling at the top and loads when the last visible row is within two
				// rows of the end. With 20 rows, a first visible row of 15 and 4 visible rows
				// gives 18 < 19, so it loads; a first visible row of 14 gives 18 < 18, so it does
				// not.
				if (firstVisibleItem != 0 && !stopLoadingRecords) {
					if ((totalItemCount - 2) < (firstVisibleItem + visibleItemCount)) {
						loadMore(totalItemCount);
					}
				}
			}

			private void loadMore(int totalItemCount) {
				// Prevents loading the same page more than once
				if (totalItemCount != lastTotalItemCount) {
					// A repeated total means the last request has not grown the list yet; the
					// starting value of -1 lets the first request through.
					lastTotalItemCount = totalItemCount;
					getCallback().callLoadListItemsTaskInUiThread(fragIndex);
				}
			}

		});
	}

	/**
	 * Requests the next page of items and advances the offset.
	 */
	public void loadListItemsTask() {

		EndlessListFragmentCallback<T> callback = getCallback();
		if (callback != null) {
			callback.getNextItems(offset, fragIndex);
			offset += pageSize;
			DroidLogger.logDebug("getNextItems");
		}
	}

	/**
	 * Only forwards the user and fragIndex to the callback; ctx is not used.
	 */
	public void loadItemDataTask(User user, Activity ctx) {
		getCallback().successLoadListItem(user, fragIndex);
	}

	/**
	 * Asks for another page while the list does not fill the screen. INVALID_POSITION means
	 * nothing is laid out yet; with 10 rows, a last visible position of 9 becomes 10 and matches
	 * the count. Each page that reaches attachToListView repeats this check until a row falls off
	 * screen or paging stops.
	 */
	public void loadMoreIfListViewNotFullYet() {

		ListAdapter adapter = getListView().getAdapter();
		int count = adapter.getCount();

		int pos = getListView().getLastVisiblePosition();

		DroidLogger.logDebug("count:" + count + " pos:" + pos);
		DroidLogger.logDebug("count:" + count + " pos:" + pos);
		DroidLogger.logDebug("count:" + count + " pos:" + pos);
		DroidLogger.logDebug("count:" + count + " pos:" + pos);
		// Load more if the list is not laid out yet or its last item is visible
		if (pos == ListView.INVALID_POSITION || ++pos == count) {
			getCallback().callLoadListItemsTaskInUiThread(fragIndex);
		}
	}

	public int getIndex() {
		return this.fragIndex;
	}


}
