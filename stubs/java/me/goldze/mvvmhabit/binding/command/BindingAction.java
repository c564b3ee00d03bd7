// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.binding.command;

/** Action without argument, run by a BindingCommand. */
public interface BindingAction {
    void call();
}
