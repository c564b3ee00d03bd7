/*
 * Holds the app-wide PreferenceStore and ApiService in static fields, plus a lazily built
 * singleton instance.
 */
package com.calvozo.gogonetpastv.data;

public class AppSingletons extends me.goldze.mvvmhabit.base.BaseModel implements SharedComponent {
    /**
     * volatile together with the second null check inside the lock gives double-checked locking:
     * at most one instance is built, and other threads see it fully constructed.
     */
    private static volatile AppSingletons instance;
    /**
     * Created when the class loads, so the first use of AppSingletons also builds PreferenceStore
     * and MMKV; the application instance must exist by then.
     */
    private static PreferenceStore settings = new PreferenceStore();

    public static PreferenceStore getSettings() {
        return settings;
    }

    private static ApiService apiService = new ApiService();

    public static ApiService getApiService() {
        return apiService;
    }

    /**
     * Builds the instance, and with it the settings store and API service, at start-up.
     */
    public static void init() {
        getInstance();
    }

    public static AppSingletons getInstance() {
        if (null == instance) {
            synchronized (AppSingletons.class) {
                if (null == instance) {
                    instance = new AppSingletons();
                }
            }
        }
        return instance;
    }


}
