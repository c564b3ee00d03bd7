// Stand-in for the androidx.databinding runtime library (only databinding-common is served): only the members this app calls.
package androidx.databinding;

/** Observable boolean, false until set. */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public boolean get() {
        return value;
    }

    /** Notifies only when the value changes. */
    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
