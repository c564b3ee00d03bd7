// Stand-in for the update_app updater library (not served by any registry): only the members this app calls.
package com.vector.update_app;

import java.util.Map;

/** HTTP access supplied by the app to the update manager. */
public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }
}
