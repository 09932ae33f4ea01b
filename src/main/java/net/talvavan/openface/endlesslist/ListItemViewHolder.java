/*
 * Defines the operations a list row view offers; Callback and Tracker are used only by
 * initClickListener.
 */
package net.talvavan.openface.endlesslist;

public interface ListItemViewHolder<Callback, Tracker> {

	void setItemText(String label1, String label2, Long score);

	void showSelected(int color);

	void hideSelected();

	void doSexyAnimation();

	void initClickListener(Callback listener, Tracker tracker);

}
