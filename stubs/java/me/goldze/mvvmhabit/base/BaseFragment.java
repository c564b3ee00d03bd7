// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import me.goldze.mvvmhabit.bus.Messenger;

/**
 * Fragment that inflates its layout through data binding, binds the view model to it and carries
 * out the view model's UI requests. Subclasses overriding onViewCreated call super first.
 */
public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel>
        extends Fragment implements LifecycleProvider<Lifecycle.Event>, BaseViewModel.UiHost {
    protected V binding;
    protected VM viewModel;
    private final LifecycleEvents lifecycleEvents = new LifecycleEvents(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                initContentView(inflater, container, savedInstanceState), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = initViewModel();
        if (viewModel == null) {
            throw new IllegalStateException(getClass().getName() + ".initViewModel() returned null");
        }
        binding.setVariable(initVariableId(), viewModel);
        viewModel.injectLifecycleProvider(this);
        viewModel.getUiChange().observe(getViewLifecycleOwner(), this);
        initData();
        initViewObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Messenger.getDefault().unregister(this);
    }

    /** Layout resource id to inflate. */
    public abstract int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Binding variable id (BR) that receives the view model. */
    public abstract int initVariableId();

    public VM initViewModel() {
        return null;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    public void showDialog(String title) {
    }

    public void dismissDialog() {
    }

    @Override
    public void finishScreen() {
        requireActivity().finish();
    }

    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return lifecycleEvents.lifecycle();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
        return lifecycleEvents.bindUntilEvent(event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return lifecycleEvents.bindToLifecycle();
    }
}
