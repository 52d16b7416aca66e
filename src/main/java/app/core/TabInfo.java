package app.core;

import android.os.Bundle;

import lib3c.ui.fragments.AppFilterFragment;

/**
 * One tab of a tabbed screen: its id, title, fragment class and arguments, and the fragment once
 * made. A hidden tab keeps its fragment but gets no page.
 */
public class TabInfo {
    public final String tag;
    public final String tabId;
    public String title;
    public Class<?> clss;
    public Class<?> fragmentClass;
    public Bundle args;
    public AppFilterFragment fragment;
    public boolean hidden;

    public TabInfo(String id, String title, Class<?> clss, Bundle args) {
        this.tag = id;
        this.tabId = id;
        this.title = title;
        this.clss = clss;
        this.fragmentClass = clss;
        this.args = args;
    }
}
