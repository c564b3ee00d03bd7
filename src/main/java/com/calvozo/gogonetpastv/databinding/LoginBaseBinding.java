/*
 * Base type for the login layout binding. It holds the count-down button view, set once at
 * construction, and the bindable LoginViewModel field that LoginBinding assigns in setViewModel
 * and reads when binding.
 */
package com.calvozo.gogonetpastv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpastv.ui.login.LoginViewModel;
import com.calvozo.gogonetpastv.widget.GoCountDownButton;

public abstract class LoginBaseBinding extends ViewDataBinding {
  @NonNull
  public final GoCountDownButton countDownButton;

  @Bindable
  protected LoginViewModel mViewModel;

  protected LoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GoCountDownButton countDownButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countDownButton = countDownButton;
  }
}
