/*
 * Passes the binding component, the root view and the count of observable fields straight through
 * to ViewDataBinding, and adds nothing else.
 */
package com.calvozo.gogonetpastv.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class GoBaseBinding extends ViewDataBinding {
  protected GoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
