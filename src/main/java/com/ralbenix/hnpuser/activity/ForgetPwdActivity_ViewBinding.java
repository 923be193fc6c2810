/*
 * Connects ForgetPwdActivity to its layout: the constructor looks up six views by id, stores them
 * in the activity's fields, and attaches click listeners to the get-code and submit labels that
 * forward to onViewClicked. unbind reverses this, nulling the fields and detaching the two
 * listeners, and may be called only once.
 */
package com.ralbenix.hnpuser.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralbenix.hnpuser.R;
import com.ralbenix.hnpuser.widget.HeaderBar;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * The two clickable views are kept here so unbind can still remove their listeners after the
   * activity's fields have been cleared.
   */
  private View getCodeView;
  private View newPwdView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Without an explicit root, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderbar = Utils.findRequiredViewAsType(source, R.id.headerbar, "field 'mHeaderbar'", HeaderBar.class);
    target.mEtRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'mEtRegisterPhone'", EditText.class);
    // The description string names both the field and the handler, so a missing view reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.tv_register_getCode, "field 'mTvRegisterGetCode' and method 'onViewClicked'");
    target.mTvRegisterGetCode = Utils.castView(view, R.id.tv_register_getCode, "field 'mTvRegisterGetCode'", TextView.class);
    getCodeView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'mEtRegisterCode'", EditText.class);
    target.mEtRegisterPassword = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'mEtRegisterPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_newpwd, "field 'mTvNewpwd' and method 'onViewClicked'");
    target.mTvNewpwd = Utils.castView(view, R.id.tv_newpwd, "field 'mTvNewpwd'", TextView.class);
    newPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Clearing target first makes a second unbind call fail with IllegalStateException instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderbar = null;
    target.mEtRegisterPhone = null;
    target.mTvRegisterGetCode = null;
    target.mEtRegisterCode = null;
    target.mEtRegisterPassword = null;
    target.mTvNewpwd = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    newPwdView.setOnClickListener(null);
    newPwdView = null;
  }
}
