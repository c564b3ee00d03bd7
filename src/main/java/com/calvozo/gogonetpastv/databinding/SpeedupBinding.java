/*
 * Binds the speed-up fragment's Lottie animation, progress text and tap container to a
 * SpeedupFragmentViewModel. Dirty bits are 0x1 for the speedFactor observable, 0x2 for
 * progressText, 0x4 for a new view model and 0x8 for invalidateAll. Field callbacks and
 * setViewModel set bits and request a rebind. executeBindings swaps the bits out under the lock,
 * re-registers the observables under local ids 0 and 1, and updates only the views whose mask
 * matches.
 */
package com.calvozo.gogonetpastv.databinding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.calvozo.gogonetpastv.ui.base.BindingAdapters;
import com.calvozo.gogonetpastv.ui.main.speedup_frg.SpeedupFragmentViewModel;
import com.calvozo.gogonetpastv.widget.IconTextView;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class SpeedupBinding extends SpeedupBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIds = null;

  @NonNull
  private final FrameLayout mboundView0;
  
  @NonNull
  private final IconTextView mboundView3;

  /**
   * Every bit is set until the constructor's invalidateAll narrows it to 0x8.
   */
  private long dirtyFlags = -1;

  // fieldId 0 means the whole observable changed
  private boolean onFloatFieldChange(ObservableField<Float> ViewModelSpeedFactor, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Marks only the progress text dirty (0x2); returning true makes the base class request a
   * rebind, while other field ids are ignored.
   */
  private boolean onSpanFieldChange(ObservableField<Spanned> ViewModelProgressText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 7 is accepted, the same id notifyPropertyChanged uses in setViewModel.
    if (7 == variableId) {
      setViewModel((SpeedupFragmentViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
  
  public SpeedupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: 0 is the root FrameLayout, 1 the container, 2 the loading animation and 3 the
    // IconTextView that shows the progress text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
  }
  private SpeedupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observable fields are declared, ids 0 (speedFactor) and 1 (progressText), as
    // registered in executeBindings.
    super(bindingComponent, root, 2
        , (LottieAnimationView) bindings[2]
        , (FrameLayout) bindings[1]
        );
    this.loadingView.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (IconTextView) bindings[3];
    this.mboundView3.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
    
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x8L;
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

  public void setViewModel(@Nullable SpeedupFragmentViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Ids match the updateRegistration calls in executeBindings; an unknown id reports no change.
    switch (localFieldId) {
      case 0 :
        return onFloatFieldChange((ObservableField<Float>) object, fieldId);
      case 1 :
        return onSpanFieldChange((ObservableField<Spanned>) object, fieldId);
    }
    return false;
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing in one locked step keeps any bits set during the view updates for the
    // next pass.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    Float viewModelSpeedFactorGet = null;
    Spanned viewModelProgressTextGet = null;
    SpeedupFragmentViewModel viewModel = mViewModel;
    ObservableField<Spanned> viewModelProgressText = null;
    BindingCommand viewModelStartCommand = null;
    ObservableField<Float> viewModelSpeedFactor = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // Mask 0xd covers speed factor, view model and full refresh. With flags 0x2 from a
            // text change, 0x2 & 0xd is 0, so the animation is left alone and only the text branch
            // runs.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelSpeedFactor = viewModel.speedFactor;
                }
                // When the view model is null, a null field is registered, which removes the
                // earlier listener on id 0.
                updateRegistration(0, viewModelSpeedFactor);
                if (viewModelSpeedFactor != null) {
                    viewModelSpeedFactorGet = viewModelSpeedFactor.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelProgressText = viewModel.progressText;
                }
                updateRegistration(1, viewModelProgressText);
                if (viewModelProgressText != null) {
                    viewModelProgressTextGet = viewModelProgressText.get();
                }
            }
            // The start command only changes with the view model or a full refresh, and it stays
            // null without a view model.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                viewModelStartCommand = viewModel.startCommand;
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {
            BindingAdapters.setLottieSpeed(this.loadingView, viewModelSpeedFactor);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, viewModelProgressTextGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ViewAdapter.onClickCommand(this.container, viewModelStartCommand, false);
        }
    }
}
