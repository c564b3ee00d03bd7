// Stand-in for the androidx.databinding runtime library (only databinding-common is served): only the members this app calls.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated-style binding classes: finds the bound views, watches the observables
 * registered per local field slot and reruns executeBindings() on the main looper when they change.
 */
public abstract class ViewDataBinding extends BaseObservable {
    /** Root view to its binding; the values are weak because a binding holds its root. */
    private static final Map<View, WeakReference<ViewDataBinding>> BINDINGS =
            Collections.synchronizedMap(new WeakHashMap<View, WeakReference<ViewDataBinding>>());

    private final View root;
    private final FieldListener[] listeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean rebindPending;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPending = false;
            }
            executePendingBindings();
        }
    };

    /** Describes included layouts; no layout of this app has any. */
    public static class IncludedLayouts {
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.listeners = new FieldListener[localFieldCount];
    }

    /**
     * Walks the view tree: a String tag "layout/<name>_0" maps the view to index 0, "binding_N" to
     * index N, and a view whose id is a key of viewIds to that key's value. The first view found
     * for an index wins.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewIds) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (text.startsWith("layout/") && text.endsWith("_0")) {
                index = 0;
            } else if (text.startsWith("binding_")) {
                try {
                    index = Integer.parseInt(text.substring("binding_".length()));
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
        }
        if (index < 0 && viewIds != null && view.getId() != View.NO_ID) {
            index = viewIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewIds);
            }
        }
    }

    /** Records this binding as the binding of root, for getBinding(root). */
    protected void setRootTag(View root) {
        BINDINGS.put(root, new WeakReference<ViewDataBinding>(this));
    }

    /** The binding whose root is the given view, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View root) {
        WeakReference<ViewDataBinding> ref = BINDINGS.get(root);
        return ref == null ? null : (T) ref.get();
    }

    public View getRoot() {
        return root;
    }

    protected abstract void executeBindings();

    /** Marks what depends on the changed observable dirty; true when a rebind is needed. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    /** Schedules one executePendingBindings() on the main looper; repeated calls are coalesced. */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        mainHandler.post(rebindRunnable);
    }

    /** Runs executeBindings() now if anything is pending. Call on the main thread. */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * Watches observable in the given slot, replacing the one watched before; null stops watching.
     * Returns true when the watched observable changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener current = listeners[localFieldId];
        if (current != null && current.target == observable) {
            return false;
        }
        if (current != null) {
            current.target.removeOnPropertyChangedCallback(current);
            listeners[localFieldId] = null;
        }
        if (observable == null) {
            return current != null;
        }
        FieldListener listener = new FieldListener(this, localFieldId, observable);
        listeners[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object sender, int fieldId) {
        if (onFieldChange(localFieldId, sender, fieldId)) {
            requestRebind();
        }
    }

    /** Holds the binding weakly so a longer-lived observable does not keep views alive. */
    private static final class FieldListener extends Observable.OnPropertyChangedCallback {
        final WeakReference<ViewDataBinding> binding;
        final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                target.removeOnPropertyChangedCallback(this);
            } else {
                owner.handleFieldChange(localFieldId, sender, propertyId);
            }
        }
    }
}
