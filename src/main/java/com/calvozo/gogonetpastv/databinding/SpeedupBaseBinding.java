/*
 * Base type for the speed-up fragment binding. It holds the Lottie loading animation view and the
 * frame container, both fixed at construction, plus the bindable SpeedupFragmentViewModel field
 * that SpeedupBinding assigns in setViewModel and reads when binding views.
 */
package com.calvozo.gogonetpastv.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.calvozo.gogonetpastv.ui.main.speedup_frg.SpeedupFragmentViewModel;

public abstract class SpeedupBaseBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final FrameLayout container;

  @Bindable
  protected SpeedupFragmentViewModel mViewModel;

  protected SpeedupBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView loadingView, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.container = container;
  }
}
