/*
 * Binds a layout whose only tracked view is a root LinearLayout to a BootViewModel, but the view
 * model is accepted and then dropped. Dirty flags track pending work. The constructor marks
 * everything dirty, and requestRebind schedules executeBindings. executeBindings only clears the
 * flags, because no view reads view-model data.
 */
package com.calvozo.gogonetpastv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpastv.ui.boot.BootViewModel;

public class BootBinding extends GoBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts with every bit set; the constructor then replaces it with the invalidate-all bit 0x2.
   */
  private long dirtyFlags = -1;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable id 4 is the only one accepted; any other id returns false, so the caller knows the
    // variable is not part of this layout.
    if (4 == variableId) {
      setViewModel((BootViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
  
  public BootBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a one-slot array, and slot 0 is the root LinearLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includedLayouts, viewIds));
  }
  private BootBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
    
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  // The layout binds nothing to the view model, so it is not kept.
  public void setViewModel(@Nullable BootViewModel ViewModel) {
  	
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  protected void executeBindings() {
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }
}
