/*
 * Shows a web page inside the app under a title bar. initData reads "Title" and "Url" from the
 * fragment arguments, so the fragment must be created with an arguments bundle that holds both.
 * The title goes to the toolbar view model, and the URL is loaded into the bound WebView.
 */
package com.calvozo.gogonetpastv.ui.web_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.calvozo.gogonetpastv.BR;
import com.calvozo.gogonetpastv.R;
import com.calvozo.gogonetpastv.databinding.WebFragmentBinding;
import com.calvozo.gogonetpastv.ui.base.AppViewModelFactory;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseFragment;

/**
 * Shows the page named by the arguments' "Url" under the title "Title".
 */
public class WebFragment extends CalvozoBaseFragment<WebFragmentBinding, WebViewModel> {

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.web_fragment;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public WebViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance()).get(WebViewModel.class);
    }

    @Override
    public void initData() {
        viewModel.uiListener = this;
        // getArguments() returns null when no bundle was set, and this line would then throw.
        viewModel.setTitleText(getArguments().getString("Title"));
        // With a WebViewClient set, link navigation stays inside this WebView instead of being
        // handed to another app.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(getArguments().getString("Url"));
    }
}
