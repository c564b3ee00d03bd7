/*
 * Builds the app's screen view models on request from a ViewModelProvider, through one shared
 * factory. getInstance creates that factory lazily. create picks a new view model for the
 * requested class through a chain of checks, and each view model is built with no arguments.
 */
package com.calvozo.gogonetpastv.ui.base;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.calvozo.gogonetpastv.ui.boot.BootViewModel;
import com.calvozo.gogonetpastv.ui.login.LoginViewModel;
import com.calvozo.gogonetpastv.ui.main.MainViewModel;
import com.calvozo.gogonetpastv.ui.main.speedup_frg.SpeedupFragmentViewModel;
import com.calvozo.gogonetpastv.ui.main.user_frg.UserFragmentViewModel;
import com.calvozo.gogonetpastv.ui.web_fragment.WebViewModel;

/**
 * Module:   ViewModel工厂
 */
public class AppViewModelFactory implements ViewModelProvider.Factory {

    @SuppressLint("StaticFieldLeak")
    private static volatile AppViewModelFactory INSTANCE;

    /**
     * Double-checked locking. The volatile field lets the first check, made without the lock, see
     * a fully built instance. The second check, inside the lock, stops two threads that both saw
     * null from each making a factory.
     */
    public static AppViewModelFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (AppViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppViewModelFactory();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom matches when the listed class is the requested class or a subtype of
        // it. A request for a shared supertype therefore gets the first match in this order. A
        // class that no branch matches falls through to the exception.
        if (modelClass.isAssignableFrom(BootViewModel.class)) {
            return (T) new BootViewModel();
        }else
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel();
        }else
        if (modelClass.isAssignableFrom(MainViewModel.class)) {
            return (T) new MainViewModel();
        }else
        if (modelClass.isAssignableFrom(SpeedupFragmentViewModel.class)) {
            return (T) new SpeedupFragmentViewModel();
        }else
        if (modelClass.isAssignableFrom(UserFragmentViewModel.class)) {
            return (T) new UserFragmentViewModel();
        }else
        if (modelClass.isAssignableFrom(WebViewModel.class)) {
            return (T) new WebViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
