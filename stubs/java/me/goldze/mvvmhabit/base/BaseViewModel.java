// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.trello.rxlifecycle2.LifecycleProvider;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * View model holding a model and sending UI requests (loading dialog, navigation, finish) to the
 * BaseActivity or BaseFragment that observes getUiChange(). The request methods may be called from
 * any thread.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel {
    protected M model;
    private LifecycleProvider<?> lifecycleProvider;
    private final UiChange uiChange = new UiChange();

    public BaseViewModel(Application application, M model) {
        super(application);
        this.model = model;
    }

    /** The activity or fragment this view model is bound to; null before it is injected. */
    public LifecycleProvider<?> getLifecycleProvider() {
        return lifecycleProvider;
    }

    public void injectLifecycleProvider(LifecycleProvider<?> lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    public UiChange getUiChange() {
        return uiChange;
    }

    public void showLoading(final String title) {
        onMain(new Runnable() {
            @Override
            public void run() {
                uiChange.showDialog.setValue(title);
            }
        });
    }

    public void dismissLoading() {
        onMain(new Runnable() {
            @Override
            public void run() {
                uiChange.dismissDialog.call();
            }
        });
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getApplication(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Shows the fragment of that canonical name, with bundle as its arguments, in a ContainerActivity. */
    public void startContainerActivity(String canonicalName, Bundle bundle) {
        Intent intent = new Intent(getApplication(), ContainerActivity.class);
        intent.putExtra(ContainerActivity.FRAGMENT, canonicalName);
        if (bundle != null) {
            intent.putExtra(ContainerActivity.BUNDLE, bundle);
        }
        startActivity(intent);
    }

    private void startActivity(final Intent intent) {
        onMain(new Runnable() {
            @Override
            public void run() {
                uiChange.startActivity.setValue(intent);
            }
        });
    }

    public void finish() {
        onMain(new Runnable() {
            @Override
            public void run() {
                uiChange.finish.call();
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** The UI requests, observed by BaseActivity and BaseFragment. */
    public static final class UiChange {
        public final SingleLiveEvent<String> showDialog = new SingleLiveEvent<>();
        public final SingleLiveEvent<Void> dismissDialog = new SingleLiveEvent<>();
        public final SingleLiveEvent<Intent> startActivity = new SingleLiveEvent<>();
        public final SingleLiveEvent<Void> finish = new SingleLiveEvent<>();

        /** Hands each request to host while owner is alive. */
        void observe(LifecycleOwner owner, final UiHost host) {
            showDialog.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(String title) {
                    host.showDialog(title);
                }
            });
            dismissDialog.observe(owner, new Observer<Void>() {
                @Override
                public void onChanged(Void v) {
                    host.dismissDialog();
                }
            });
            startActivity.observe(owner, new Observer<Intent>() {
                @Override
                public void onChanged(Intent intent) {
                    host.startActivity(intent);
                }
            });
            finish.observe(owner, new Observer<Void>() {
                @Override
                public void onChanged(Void v) {
                    host.finishScreen();
                }
            });
        }
    }

    /** What BaseActivity and BaseFragment do for their view model's requests. */
    interface UiHost {
        void showDialog(String title);

        void dismissDialog();

        void startActivity(Intent intent);

        void finishScreen();
    }
}
