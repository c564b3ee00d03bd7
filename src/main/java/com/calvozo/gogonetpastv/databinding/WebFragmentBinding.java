/*
 * Data binding for the web screen: a back button and a title bound to the WebViewModel, plus a web
 * view looked up by id. setViewModel and reported field changes set the single dirty bit;
 * executeBindings then rewrites both texts and the back click command in every pass.
 */
package com.calvozo.gogonetpastv.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calvozo.gogonetpastv.BR;
import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.ui.web_fragment.WebViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class WebFragmentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewIds;
  static {
    // The web view has no binding expression, so it is found by id at slot 3.
    viewIds = new SparseIntArray();
    viewIds.put(R.id.webView, 3);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final Button backButton;

  @NonNull
  private final TextView titleView;

  @NonNull
  public final WebView webView;

  private WebViewModel mViewModel;

  /**
   * All bits set until the constructor's invalidateAll leaves only 0x1.
   */
  private long dirtyFlags = -1L;

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts only BR.viewModel; any other variable id returns false.
    if (BR.viewModel == variableId) {
      setViewModel((WebViewModel) variable);
      return true;
    }
    return false;
  }

  public WebFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Views: root 0, back button 1, title 2, web view 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
  }
  private WebFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observable slots: 0 is titleText and 1 is backText.
    super(bindingComponent, root, 2);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Binding tags are cleared on the three bound views; the web view's tag is left untouched.
    this.mboundView0.setTag(null);
    this.backButton = (Button) bindings[1];
    this.backButton.setTag(null);
    this.titleView = (TextView) bindings[2];
    this.titleView.setTag(null);
    this.webView = (WebView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit covers every binding, so any invalidation redoes them all.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  public void setViewModel(@Nullable WebViewModel ViewModel) {
    this.mViewModel = ViewModel;
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Either title field changed: rebind both texts.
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
    // The flags are reset without being read: each pass rebinds everything.
    synchronized(this) {
        dirtyFlags = 0;
    }
    WebViewModel viewModel = mViewModel;
    // With no view model both texts are set to null and a null command is passed for the back
    // button.
    ObservableField<SpannableString> titleText = viewModel == null ? null : viewModel.titleText;
    ObservableField<SpannableString> backText = viewModel == null ? null : viewModel.backText;
    BindingCommand backClick = viewModel == null ? null : viewModel.backClick;
    // Registering null releases the slot's previous observable, so an old model stops triggering
    // rebinds.
    updateRegistration(0, titleText);
    updateRegistration(1, backText);
    TextViewBindingAdapter.setText(this.titleView, titleText == null ? null : titleText.get());
    TextViewBindingAdapter.setText(this.backButton, backText == null ? null : backText.get());
    ViewAdapter.onClickCommand(this.backButton, backClick, false);
  }
}
