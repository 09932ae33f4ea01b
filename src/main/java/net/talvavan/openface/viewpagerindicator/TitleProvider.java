package net.talvavan.openface.viewpagerindicator;

/**
 * Implemented by the pager adapter whose page titles a TitlePageIndicator shows.
 */
public interface TitleProvider {
    String getTitle(int position);
}
