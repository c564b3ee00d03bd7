// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.base;

/** Base class of the model a BaseViewModel holds. */
public class BaseModel {
    public BaseModel() {
    }
}
