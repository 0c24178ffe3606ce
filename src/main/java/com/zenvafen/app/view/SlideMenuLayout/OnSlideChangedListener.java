package com.zenvafen.app.view.SlideMenuLayout;

/**
 * Told whenever a side menu of a SlideMenuLayout opens or closes.
 */
public interface OnSlideChangedListener {
    void onSlideChanged(SlideMenuLayout slideMenuLayout, boolean isLeftSlideOpen, boolean isRightSlideOpen);
}
