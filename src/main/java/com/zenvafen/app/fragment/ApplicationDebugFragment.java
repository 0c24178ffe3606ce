package com.zenvafen.app.fragment;

/**
 * The "测试" tab (FragmentManager.APP_FRAGMENT_DEBUG): the applications portal, for trying web
 * apps under development. It loads the page set in the configuration like the 应用 tab.
 */
public class ApplicationDebugFragment extends ApplicationFragment {
}
