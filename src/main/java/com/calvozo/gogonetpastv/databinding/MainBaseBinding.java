/*
 * Base type for the main screen binding. It keeps the two tab buttons, their container and the
 * sliding view pager as public final views fixed at construction, plus the bindable MainViewModel
 * field that MainBinding's setViewModel assigns. It adds no binding logic; the subclass supplies
 * the view lookup and the binding passes.
 */
package com.calvozo.gogonetpastv.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpastv.ui.main.MainViewModel;
import com.calvozo.gogonetpastv.widget.ViewPagerSlide;

public abstract class MainBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button firstTabButton;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final ViewPagerSlide viewPager;

  @NonNull
  public final Button secondTabButton;

  @Bindable
  protected MainViewModel mViewModel;

  protected MainBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstTabButton, LinearLayout tabContainer, ViewPagerSlide viewPager,
      Button secondTabButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTabButton = firstTabButton;
    this.tabContainer = tabContainer;
    this.viewPager = viewPager;
    this.secondTabButton = secondTabButton;
  }
}
