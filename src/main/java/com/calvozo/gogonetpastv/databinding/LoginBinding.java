/*
 * Binds the login layout's QR image, tip text and four buttons to a LoginViewModel. Each change
 * source sets one dirty bit: 0x1 for the qrBitmap observable, 0x2 for qrTip, 0x4 for a new view
 * model and 0x8 for invalidateAll. Setters and field-change callbacks set bits and request a
 * rebind. executeBindings then takes and clears the bits under the lock and refreshes only the
 * views whose mask matches. Each pass re-registers the observable fields under local ids 0 and 1,
 * which routes their later changes back into onFieldChange.
 */
package com.calvozo.gogonetpastv.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpastv.BR;
import com.calvozo.gogonetpastv.ui.base.BindingAdapters;
import com.calvozo.gogonetpastv.ui.login.LoginViewModel;
import com.calvozo.gogonetpastv.widget.GoCountDownButton;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class LoginBinding extends LoginBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIds = null;

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final Button firstButton;

  @NonNull
  private final Button secondButton;

  @NonNull
  private final ImageView waitQrLogin;

  @NonNull
  private final TextView waitQrLoginText;

  private long dirtyFlags = -1L;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any id other than BR.loginViewModel returns false and leaves the binding untouched.
    if (BR.loginViewModel == variableId) {
      setViewModel((LoginViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public LoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects six views: slot 0 is the root LinearLayout, 1 the count-down button, 2
    // and 3 the two plain buttons, 4 the QR ImageView and 5 the tip TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIds));
  }
  private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two local observable fields are declared, matching ids 0 (qrBitmap) and 1 (qrTip) used with
    // updateRegistration.
    super(bindingComponent, root, 2
        , (GoCountDownButton) bindings[1]
        );
    this.countDownButton.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.firstButton = (Button) bindings[2];
    this.firstButton.setTag(null);
    this.secondButton = (Button) bindings[3];
    this.secondButton.setTag(null);
    this.waitQrLogin = (ImageView) bindings[4];
    this.waitQrLogin.setTag(null);
    this.waitQrLoginText = (TextView) bindings[5];
    this.waitQrLoginText.setTag(null);
    setRootTag(root);
    // Sets the 0x8 bit so the first executeBindings pass fills every view.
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

  public void setViewModel(@Nullable LoginViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        dirtyFlags |= 0x4L;
    }
    // BR.loginViewModel is the same variable id accepted by setVariable.
    notifyPropertyChanged(BR.loginViewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids come from the updateRegistration calls in executeBindings; an unknown id reports
    // no change.
    switch (localFieldId) {
      case 0 :
        return onBitmapFieldChange((ObservableField<Bitmap>) object, fieldId);
      case 1 :
        return onStringFieldChange((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  // fieldId 0 means the whole observable changed
  private boolean onBitmapFieldChange(ObservableField<Bitmap> mViewModelQrBitmap, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Marks only the tip text dirty (0x2); returning true makes the base class request a rebind,
   * while other field ids are ignored.
   */
  private boolean onStringFieldChange(ObservableField<String> mViewModelQrTip, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and zeroed inside the lock, so a change that arrives while views are
    // being updated sets fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    String viewModelQrTipGet = null;
    LoginViewModel viewModel = mViewModel;
        Bitmap viewModelQrBitmapGet = null;
        BindingCommand<Boolean> viewModelQqQrCommand = null;
        ObservableField<String> viewModelQrTip = null;
        BindingCommand viewModelRefreshCommand = null;
        BindingCommand<Boolean> viewModelAppQrCommand = null;
        ObservableField<Bitmap> viewModelQrBitmap = null;
        BindingCommand<Boolean> viewModelWebQrCommand = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // Mask 0xd covers bitmap, view model and invalidate-all. Example: after only qrTip
            // changes the flags are 0x2, so 0x2 & 0xd is 0 and the image is skipped, while 0x2 &
            // 0xe is 2 and the text is re-read.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelQrBitmap = viewModel.qrBitmap;
                }
                // Registering a null field, as happens when there is no view model, drops any
                // earlier listener on id 0.
                updateRegistration(0, viewModelQrBitmap);
                if (viewModelQrBitmap != null) {
                    viewModelQrBitmapGet = viewModelQrBitmap.get();
                }
            }
            // The commands only change with the view model (0x4) or a full refresh (0x8); with no
            // view model they stay null.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                viewModelRefreshCommand = viewModel.refreshCommand;
                viewModelQqQrCommand = viewModel.qqQrCommand;
                viewModelWebQrCommand = viewModel.webQrCommand;
                viewModelAppQrCommand = viewModel.appQrCommand;
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelQrTip = viewModel.qrTip;
                }
                updateRegistration(1, viewModelQrTip);
                if (viewModelQrTip != null) {
                    viewModelQrTipGet = viewModelQrTip.get();
                }
            }
        }

        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setOnFocusCommand(this.countDownButton, viewModelAppQrCommand);
            ViewAdapter.onClickCommand(this.countDownButton, viewModelRefreshCommand, false);
            BindingAdapters.setOnFocusCommand(this.firstButton, viewModelQqQrCommand);
            BindingAdapters.setOnFocusCommand(this.secondButton, viewModelWebQrCommand);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            LoginViewModel.setQrImage(this.waitQrLogin, viewModelQrBitmapGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.waitQrLoginText, viewModelQrTipGet);
        }
    }
}
