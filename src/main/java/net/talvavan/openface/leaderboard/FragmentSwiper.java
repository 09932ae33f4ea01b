/*
 * Connects a set of fragments held by the hosting activity to a ViewPager and its title strip. The
 * constructor casts the activity to FragmentViewProvider, so the activity must implement that
 * interface. It then makes itself the pager's adapter and either binds the title indicator to the
 * pager or hides it. The page count comes from the indices recorded by addFragIndex, while each
 * page's fragment and title are looked up through the provider by position.
 */
package net.talvavan.openface.leaderboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.talvavan.openface.viewpagerindicator.TitlePageIndicator;
import net.talvavan.openface.viewpagerindicator.TitleProvider;

public class FragmentSwiper extends FragmentPagerAdapter implements TitleProvider {

    /**
     * One entry per added page. Only its size is read, so the stored values act purely as a page
     * count.
     */
    List<Integer> fragsAvailable = new ArrayList<>();
    private FragmentViewProvider viewProvider;

    public FragmentSwiper(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.viewProvider = (FragmentViewProvider) activity;
        initViewPager(viewProvider);
        hideTitleOnOneItem();
    }

    private void initViewPager(FragmentViewProvider viewProvider) {
        viewProvider.getViewPager().setAdapter(this);
        viewProvider.getViewPager().setCurrentItem(0);
        viewProvider.getViewPager().setOffscreenPageLimit(1);
    }

    private void hideTitleOnOneItem() {
        // A true isJustOneTitle hides the indicator entirely rather than binding it to the pager.
        if (!viewProvider.isJustOneTitle()) {
            viewProvider.getTitleView().setViewPager(viewProvider.getViewPager());
        } else {
            viewProvider.getTitleView().setVisibility(View.GONE);
        }
    }

    public interface FragmentViewProvider {
        ViewPager getViewPager();
        TitlePageIndicator getTitleView();
        String getFragmentTitle(int index);

        boolean isJustOneTitle();

        SparseArray<Fragment> getFragments();
    }

    public void addFragIndex(int index) {
        fragsAvailable.add(index);
        // Without this notification the pager would keep its old count and never show the new
        // page.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return viewProvider.getFragments().get(position);
    }

    @Override
    public int getCount() {
        return fragsAvailable.size();
    }

    @Override
    public String getTitle(int position) {
        return viewProvider.getFragmentTitle(position);
    }

    /**
     * Drops the reference to the activity; every provider-backed method after this fails, so call
     * it only when the pager is finished, as onDestroy does.
     */
    public void close() {
        viewProvider = null;
    }
}
