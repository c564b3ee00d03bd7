// Stand-in for the androidx.databinding runtime library (only databinding-common is served): only the members this app calls.
package androidx.databinding;

/** Holder of binding adapter instances; this app's adapters are all static, so it is empty. */
public interface DataBindingComponent {
}
