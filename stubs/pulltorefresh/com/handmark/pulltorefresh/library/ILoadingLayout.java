package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's label setters of the pull header / footer.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
