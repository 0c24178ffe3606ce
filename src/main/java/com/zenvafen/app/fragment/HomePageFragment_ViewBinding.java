/*
 * Binds HomePageFragment's views from an inflated layout and releases them again. The constructor
 * fills the fragment's fields by resource id. It gives six views, the plus sign, the search layout
 * and four shortcut layouts, debounced listeners that all call the fragment's onclick, and keeps
 * its own reference to each of those six. unbind nulls every bound field, then detaches the six
 * listeners through the kept references, and is allowed only once. The constructor belongs on the
 * UI thread, after source has been inflated.
 */
package com.zenvafen.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvafen.app.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses a null here to refuse a second
   * call.
   */
  private HomePageFragment target;

  /**
   * This and the five fields below are the views that carry listeners, kept so unbind can reach
   * them after the fragment's own fields are cleared.
   */
  private View plusSignView;

  private View searchLayoutView;

  private View commonAppLayout1View;

  private View commonAppLayout2View;

  private View commonAppLayout3View;

  private View commonAppLayout4View;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes Utils throw IllegalStateException with this
    // description, so a layout lacking any of these ids fails here when bound.
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    // Clickable views take two steps: findRequiredView fetches the plain View, and castView checks
    // its type for the field. The untyped view is the one that gets the listener and is kept.
    view = Utils.findRequiredView(source, R.id.plusSign, "field 'plusSign' and method 'onclick'");
    target.plusSign = Utils.castView(view, R.id.plusSign, "field 'plusSign'", ImageView.class);
    plusSignView = view;
    // The listener captures target, which keeps the fragment reachable from the view until unbind
    // clears it. The debouncing base class ignores clicks on debounced views until the re-enable
    // it posts to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view routes to the same onclick, which has to distinguish them by the
        // view's id.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'onclick'");
    target.searchLayout = Utils.castView(view, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.thingLayout = Utils.findRequiredViewAsType(source, R.id.thing_layout, "field 'thingLayout'", RelativeLayout.class);
    target.thingList = Utils.findRequiredViewAsType(source, R.id.thing_list, "field 'thingList'", RecyclerView.class);
    target.thingNoDataLayout = Utils.findRequiredViewAsType(source, R.id.thing_no_data_layout, "field 'thingNoDataLayout'", RelativeLayout.class);
    // Bound without a type check, so noDataView is only known to be a View.
    target.noDataView = Utils.findRequiredView(source, R.id.no_data_view, "field 'noDataView'");
    target.commonLayout = Utils.findRequiredViewAsType(source, R.id.common_layout, "field 'commonLayout'", LinearLayout.class);
    target.commonNoDataLayout = Utils.findRequiredViewAsType(source, R.id.common_no_data_layout, "field 'commonNoDataLayout'", RelativeLayout.class);
    // Shortcut slots 1 to 4 repeat one pattern: the layout takes clicks, while its image and text
    // are bound as plain fields with no listener.
    view = Utils.findRequiredView(source, R.id.common_app_layout1, "field 'commonAppLayout1' and method 'onclick'");
    target.commonAppLayout1 = Utils.castView(view, R.id.common_app_layout1, "field 'commonAppLayout1'", RelativeLayout.class);
    commonAppLayout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.commonAppImg1 = Utils.findRequiredViewAsType(source, R.id.common_app_img1, "field 'commonAppImg1'", ImageView.class);
    target.commonAppText1 = Utils.findRequiredViewAsType(source, R.id.common_app_text1, "field 'commonAppText1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_app_layout2, "field 'commonAppLayout2' and method 'onclick'");
    target.commonAppLayout2 = Utils.castView(view, R.id.common_app_layout2, "field 'commonAppLayout2'", RelativeLayout.class);
    commonAppLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.commonAppImg2 = Utils.findRequiredViewAsType(source, R.id.common_app_img2, "field 'commonAppImg2'", ImageView.class);
    target.commonAppText2 = Utils.findRequiredViewAsType(source, R.id.common_app_text2, "field 'commonAppText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_app_layout3, "field 'commonAppLayout3' and method 'onclick'");
    target.commonAppLayout3 = Utils.castView(view, R.id.common_app_layout3, "field 'commonAppLayout3'", RelativeLayout.class);
    commonAppLayout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.commonAppImg3 = Utils.findRequiredViewAsType(source, R.id.common_app_img3, "field 'commonAppImg3'", ImageView.class);
    target.commonAppText3 = Utils.findRequiredViewAsType(source, R.id.common_app_text3, "field 'commonAppText3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_app_layout4, "field 'commonAppLayout4' and method 'onclick'");
    target.commonAppLayout4 = Utils.castView(view, R.id.common_app_layout4, "field 'commonAppLayout4'", RelativeLayout.class);
    commonAppLayout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.commonAppImg4 = Utils.findRequiredViewAsType(source, R.id.common_app_img4, "field 'commonAppImg4'", ImageView.class);
    target.commonAppText4 = Utils.findRequiredViewAsType(source, R.id.common_app_text4, "field 'commonAppText4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // A second call throws, since the kept views below are null by then and clearing their
    // listeners could not work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 22 fields set in the constructor, so the fragment stops referencing the old view
    // tree.
    target.schoolName = null;
    target.plusSign = null;
    target.searchLayout = null;
    target.refreshLayout = null;
    target.thingLayout = null;
    target.thingList = null;
    target.thingNoDataLayout = null;
    target.noDataView = null;
    target.commonLayout = null;
    target.commonNoDataLayout = null;
    target.commonAppLayout1 = null;
    target.commonAppImg1 = null;
    target.commonAppText1 = null;
    target.commonAppLayout2 = null;
    target.commonAppImg2 = null;
    target.commonAppText2 = null;
    target.commonAppLayout3 = null;
    target.commonAppImg3 = null;
    target.commonAppText3 = null;
    target.commonAppLayout4 = null;
    target.commonAppImg4 = null;
    target.commonAppText4 = null;

    // Setting the listener to null drops the anonymous listener and with it the view's reference
    // to the fragment.
    plusSignView.setOnClickListener(null);
    plusSignView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    commonAppLayout1View.setOnClickListener(null);
    commonAppLayout1View = null;
    commonAppLayout2View.setOnClickListener(null);
    commonAppLayout2View = null;
    commonAppLayout3View.setOnClickListener(null);
    commonAppLayout3View = null;
    commonAppLayout4View.setOnClickListener(null);
    commonAppLayout4View = null;
  }
}
