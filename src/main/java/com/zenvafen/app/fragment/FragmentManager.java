/*
 * Holds one shared descriptor per bottom tab. Each pairs a fragment class with an unselected icon,
 * a selected icon and a label. Code that imports this class must fully qualify Android's own
 * FragmentManager.
 */
package com.zenvafen.app.fragment;

import com.zenvafen.app.R;
import com.zenvafen.app.fragment.module.FragmentItemInfo;

public final class FragmentManager {

  public static final FragmentItemInfo HOMEPAGE_FRAGMENT = new FragmentItemInfo(HomePageFragment.class
          , R.mipmap.home_no_checked
          , R.mipmap.home_is_checked
          , "首页");

  public static final FragmentItemInfo APP_CALENDAR = new FragmentItemInfo(CalendarFragment.class
          , R.mipmap.calendar_no_checked
          , R.mipmap.calendar_is_checked
          , "日历");

  public static final FragmentItemInfo APP_FRAGMENT = new FragmentItemInfo(ApplicationFragment.class
          , R.mipmap.application_no_checked
          , R.mipmap.application_is_checked
          , "应用");

  /**
   * Uses the same icons as APP_FRAGMENT and differs only in its fragment class and label.
   */
  public static final FragmentItemInfo APP_FRAGMENT_DEBUG = new FragmentItemInfo(ApplicationDebugFragment.class
          , R.mipmap.application_no_checked
          , R.mipmap.application_is_checked
          , "测试");

  public static final FragmentItemInfo CONTACT_FRAGMENT = new FragmentItemInfo(ContactFragment.class
          , R.mipmap.contacts_no_checked
          , R.mipmap.contacts_is_checked
          , "联系人");

  public static final FragmentItemInfo MINE_FRAGMENT = new FragmentItemInfo(MineFragment.class
          , R.mipmap.mine_no_checked
          , R.mipmap.mine_is_checked
          , "我的");

  /**
   * Reuses the mine icons, so this tab and MINE_FRAGMENT differ visually only in their labels.
   */
  public static final FragmentItemInfo CHAT_FRAGMENT = new FragmentItemInfo(ChatFragment.class
          , R.mipmap.mine_no_checked
          , R.mipmap.mine_is_checked
          , "消息");

}
