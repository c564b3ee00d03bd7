/*
 * Binds the main screen's two tab buttons to focus commands from a MainViewModel. There are no
 * observable fields, so only two dirty bits exist: 0x1 when a view model is set and 0x2 for
 * invalidateAll. Either bit makes executeBindings re-read both commands and attach them. When no
 * view model is set, it passes null commands.
 */
package com.calvozo.gogonetpastv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.ui.base.BindingAdapters;
import com.calvozo.gogonetpastv.ui.main.MainViewModel;
import com.calvozo.gogonetpastv.widget.ViewPagerSlide;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class MainBinding extends MainBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.viewPager, 3);
  }

  private long dirtyFlags = -1L;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 6 is the only accepted variable, and it is the same id passed to notifyPropertyChanged in
    // setViewModel.
    if (6 == variableId) {
      setViewModel((MainViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public MainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
  }
  private MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are 0 for the tab container, 1 for the first tab button, 2 for the second tab button
    // and 3 for the view pager. Zero observable fields are declared, and nothing here calls
    // updateRegistration.
    super(bindingComponent, root, 0
        , (Button) bindings[1]
        , (LinearLayout) bindings[0]
        , (ViewPagerSlide) bindings[3]
        , (Button) bindings[2]
        );
    this.firstTabButton.setTag(null);
    this.tabContainer.setTag(null);
    this.secondTabButton.setTag(null);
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

  public void setViewModel(@Nullable MainViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        BindingCommand<Boolean> viewModelShowSpeedupCommand = null;
        MainViewModel viewModel = mViewModel;
        BindingCommand<Boolean> viewModelShowUserCommand = null;

        // Mask 0x3 covers both bits, so a new view model or a full refresh re-reads both commands.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    viewModelShowSpeedupCommand = viewModel.showSpeedupCommand;
                    viewModelShowUserCommand = viewModel.showUserCommand;
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setOnFocusCommand(this.firstTabButton, viewModelShowSpeedupCommand);
            BindingAdapters.setOnFocusCommand(this.secondTabButton, viewModelShowUserCommand);
        }
    }
}
