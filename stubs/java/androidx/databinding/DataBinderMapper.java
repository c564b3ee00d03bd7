// Stand-in for the androidx.databinding runtime library (only databinding-common is served): only the members this app calls.
package androidx.databinding;

import android.view.View;

/** Creates the binding for an inflated layout; the app provides DataBinderMapperImpl. */
public abstract class DataBinderMapper {
    /** The binding of the layout rooted at view, or null for a layout without binding. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
