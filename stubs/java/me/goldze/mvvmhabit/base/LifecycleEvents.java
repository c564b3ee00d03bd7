// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** LifecycleProvider fed by an owner's lifecycle; shared by BaseActivity and BaseFragment. */
final class LifecycleEvents implements LifecycleProvider<Lifecycle.Event> {
    private final BehaviorSubject<Lifecycle.Event> subject = BehaviorSubject.create();

    LifecycleEvents(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                subject.onNext(event);
            }
        });
    }

    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return subject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(Lifecycle.Event event) {
        return RxLifecycle.bindUntilEvent(subject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(subject, Lifecycle.Event.ON_DESTROY);
    }
}
