/*
 * Data binding for the user screen: the constructor maps thirteen views, setViewModel stores the
 * model and marks everything dirty, and executeBindings, run by the library after a rebind
 * request, registers the model's six observables and pushes their values into the views. Dirty bit
 * 0x1 refreshes the QR image, the four texts and the VIP badge; bit 0x2, set only by
 * invalidateAll, also rebinds the click and focus commands of the six buttons. A change reported
 * by a watched observable sets 0x1 alone, so commands are not re-attached.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpastv.ui.base.BindingAdapters;
import com.calvozo.gogonetpastv.ui.login.LoginViewModel;
import com.calvozo.gogonetpastv.ui.main.user_frg.UserFragmentViewModel;

import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class UserFragmentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIds = null;

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  public final TextView nickname;
  @NonNull
  public final TextView productName;
  @NonNull
  public final TextView expireText;
  @NonNull
  public final TextView versionText;
  @NonNull
  public final TextView vipBadge;
  @NonNull
  public final ImageView qrImage;
  @NonNull
  public final Button versionButton;
  @NonNull
  public final Button checkIpButton;
  @NonNull
  public final Button faqButton;
  @NonNull
  public final Button logoutButton;
  @NonNull
  public final Button downloadButton;
  @NonNull
  public final Button groupButton;

  private UserFragmentViewModel mViewModel;

  /**
   * All bits set until the constructor's invalidateAll narrows it to 0x3; nonzero means a rebind
   * is pending.
   */
  private long dirtyFlags = -1L;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only variable id 2 is accepted, the id UserFragment gives.
    if (2 == variableId) {
      setViewModel((UserFragmentViewModel) variable);
      return true;
    }
    return false;
  }

  public UserFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Views: root 0, the five texts 1-5, the QR image 6, the six buttons 7-12.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIds));
  }
  private UserFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Six observable slots: qrCodeBitmap, nickname, productName, expireText, versionText, isVip.
    super(bindingComponent, root, 6);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.nickname = (TextView) bindings[1];
    this.productName = (TextView) bindings[2];
    this.expireText = (TextView) bindings[3];
    this.versionText = (TextView) bindings[4];
    this.vipBadge = (TextView) bindings[5];
    this.qrImage = (ImageView) bindings[6];
    this.versionButton = (Button) bindings[7];
    this.checkIpButton = (Button) bindings[8];
    this.faqButton = (Button) bindings[9];
    this.logoutButton = (Button) bindings[10];
    this.downloadButton = (Button) bindings[11];
    this.groupButton = (Button) bindings[12];
    // Every bound view, root included, loses its binding tag before setRootTag puts this binding
    // on the root.
    for (Object view : bindings) {
      ((View) view).setTag(null);
    }
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // dirtyFlags is changed from observable callbacks and read by executeBindings, so each access
    // holds this object's lock.
    synchronized(this) {
        // 0x2 rebinds the commands too; 0x1 only the fields.
        dirtyFlags = 0x3L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  public void setViewModel(@Nullable UserFragmentViewModel ViewModel) {
    this.mViewModel = ViewModel;
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only fieldId 0 marks the fields dirty; any other id is reported as unhandled.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Copied and reset under the lock, so a change arriving during this pass sets bits for the
    // next one.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    UserFragmentViewModel viewModel = mViewModel;
    // Without a view model nothing is bound and the views keep their previous content.
    if (viewModel == null) {
      return;
    }
    // Registration slots 0-5 are renewed each pass, so a field object replaced in the model is
    // watched from now on.
    updateRegistration(0, viewModel.qrCodeBitmap);
    updateRegistration(1, viewModel.nickname);
    updateRegistration(2, viewModel.productName);
    updateRegistration(3, viewModel.expireText);
    updateRegistration(4, viewModel.versionText);
    updateRegistration(5, viewModel.isVip);
    Bitmap qrCodeBitmap = viewModel.qrCodeBitmap.get();
    LoginViewModel.setQrImage(this.qrImage, qrCodeBitmap);
    TextViewBindingAdapter.setText(this.nickname, viewModel.nickname.get());
    TextViewBindingAdapter.setText(this.productName, viewModel.productName.get());
    TextViewBindingAdapter.setText(this.expireText, viewModel.expireText.get());
    TextViewBindingAdapter.setText(this.versionText, viewModel.versionText.get());
    // Shown when isVip is true; GONE otherwise, so the badge takes no space.
    this.vipBadge.setVisibility(viewModel.isVip.get() ? View.VISIBLE : View.GONE);
    // Set only by invalidateAll: a nickname change gives flags 0x1, so this block is skipped and
    // the existing listeners stay.
    if ((dirtyFlags & 0x2L) != 0) {
      ViewAdapter.onClickCommand(this.versionButton, viewModel.versionCheckCommand, false);
      BindingAdapters.setOnFocusCommand(this.versionButton, viewModel.clearQrCommand);
      ViewAdapter.onClickCommand(this.checkIpButton, viewModel.checkIpCommand, false);
      BindingAdapters.setOnFocusCommand(this.checkIpButton, viewModel.hideQrCommand);
      ViewAdapter.onClickCommand(this.faqButton, viewModel.faqCommand, false);
      BindingAdapters.setOnFocusCommand(this.faqButton, viewModel.closeQrCommand);
      ViewAdapter.onClickCommand(this.logoutButton, viewModel.logoutCommand, false);
      BindingAdapters.setOnFocusCommand(this.logoutButton, viewModel.resetQrCommand);
      ViewAdapter.onClickCommand(this.downloadButton, viewModel.emptyCommand, false);
      BindingAdapters.setOnFocusCommand(this.downloadButton, viewModel.generateQrCommand);
      ViewAdapter.onClickCommand(this.groupButton, viewModel.placeholderCommand, false);
      BindingAdapters.setOnFocusCommand(this.groupButton, viewModel.showQrCommand);
    }
  }
}
