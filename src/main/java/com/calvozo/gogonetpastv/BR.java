package com.calvozo.gogonetpastv;

/**
 * Variable ids of the data bindings (each binding class accepts its own).
 */
public class BR {
    public static final int _all = 0;
    public static final int loginViewModel = 5;
    public static final int viewModel = 8;
}
