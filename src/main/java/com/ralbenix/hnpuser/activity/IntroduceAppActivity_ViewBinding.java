/*
 * Binds the header bar of IntroduceAppActivity by id, using the window's decor view as the search
 * root when no view is given, and unbind nulls that field again.
 */
package com.ralbenix.hnpuser.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.widget.HeaderBar;

public class IntroduceAppActivity_ViewBinding implements Unbinder {
  private IntroduceAppActivity target;

  @UiThread
  public IntroduceAppActivity_ViewBinding(IntroduceAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroduceAppActivity_ViewBinding(IntroduceAppActivity target, View source) {
    this.target = target;

    target.mHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar, "field 'mHeaderbar'", HeaderBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceAppActivity target = this.target;
    // A second unbind call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderbar = null;
  }
}
