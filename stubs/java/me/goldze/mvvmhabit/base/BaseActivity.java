// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import me.goldze.mvvmhabit.bus.Messenger;

/**
 * Activity that inflates its layout through data binding, binds the view model to it and carries
 * out the view model's UI requests.
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel>
        extends AppCompatActivity implements LifecycleProvider<Lifecycle.Event>, BaseViewModel.UiHost {
    protected V binding;
    protected VM viewModel;
    private final LifecycleEvents lifecycleEvents = new LifecycleEvents(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        viewModel = initViewModel();
        if (viewModel == null) {
            throw new IllegalStateException(getClass().getName() + ".initViewModel() returned null");
        }
        binding.setVariable(initVariableId(), viewModel);
        viewModel.injectLifecycleProvider(this);
        viewModel.getUiChange().observe(this, this);
        initData();
        initViewObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Messenger.getDefault().unregister(this);
    }

    /** Layout resource id to inflate. */
    public abstract int initContentView(Bundle savedInstanceState);

    /** Binding variable id (BR) that receives the view model. */
    public abstract int initVariableId();

    public VM initViewModel() {
        return null;
    }

    public void initParam() {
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
        finish();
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
