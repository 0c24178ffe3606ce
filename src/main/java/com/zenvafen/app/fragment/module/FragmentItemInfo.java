/*
 * An immutable description of one bottom tab: the fragment class to create, two drawable resource
 * ids and a label, which getTab turns into a QMUITabSegment tab. Settings builds its tab list from
 * FragmentManager's constants of this type.
 */
package com.zenvafen.app.fragment.module;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.zenvafen.app.AppApplication;

/**
 * One tab of the main screen: its fragment, its icons (unchecked, checked) and its label.
 */
public class FragmentItemInfo {
    private final Class<? extends Fragment> fragmentClass;
    private final int normalIcon;
    private final int selectedIcon;
    private final String text;

    public FragmentItemInfo(Class<? extends Fragment> fragmentClass, int normalIcon, int selectedIcon, String text) {
        this.fragmentClass = fragmentClass;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.text = text;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Resolves the icon ids only here, through the application context, so each call returns a new
     * tab with its own drawables.
     */
    public QMUITabSegment.Tab getTab() {
        return new QMUITabSegment.Tab(ContextCompat.getDrawable(AppApplication.getContext(), normalIcon),
                ContextCompat.getDrawable(AppApplication.getContext(), selectedIcon), text, false);
    }
}
