/*
 * Binds CalendarFragment's view fields to the views with matching ids under the source view, and
 * routes clicks on the add-schedule view to the fragment's click method. The constructor does all
 * lookups at once and must run on the UI thread. Any required view that is missing or of the wrong
 * class makes it throw. unbind reverses every step and may run only once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.zenvafen.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zenvafen.app.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the fragment's fields; null after unbind, which is how a
   * repeated unbind is detected.
   */
  private CalendarFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View addScheduleView;

  @UiThread
  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // string names the field in that error.
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", CalendarLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.calendarState = Utils.findRequiredViewAsType(source, R.id.calendar_state, "field 'calendarState'", ImageView.class);
    target.nowDay = Utils.findRequiredViewAsType(source, R.id.now_day, "field 'nowDay'", TextView.class);
    target.nowFestival = Utils.findRequiredViewAsType(source, R.id.now_festival, "field 'nowFestival'", TextView.class);
    target.calendarListview = Utils.findRequiredViewAsType(source, R.id.calendarlistview, "field 'calendarListview'", RecyclerView.class);
    target.weekImg = Utils.findRequiredViewAsType(source, R.id.weekImg, "field 'weekImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_schedule, "method 'click'");
    addScheduleView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so one tap
    // cannot trigger click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarFragment target = this.target;
    // Guards against a double unbind, which would otherwise null out fields the fragment may have
    // been rebound with.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer references the fragment.
    this.target = null;

    target.calendarLayout = null;
    target.calendarView = null;
    target.calendarState = null;
    target.nowDay = null;
    target.nowFestival = null;
    target.calendarListview = null;
    target.weekImg = null;

    // The anonymous listener captures target, so leaving it on the view would keep the fragment
    // reachable from the view after unbinding.
    addScheduleView.setOnClickListener(null);
    addScheduleView = null;
  }
}
