// Stand-in for the update_app updater library (not served by any registry): only the members this app calls.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Update manager: asks updateUrl (GET, param "version" = this app's versionName) whether an update
 * exists and, if so, shows a dialog. Downloading is not done: the upgrade button only dismisses.
 */
public class UpdateAppManager {
    private static final String TAG = "UpdateApp";

    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;

    private UpdateAppManager(Builder builder) {
        this.activity = builder.activity;
        this.updateUrl = builder.updateUrl;
        this.httpManager = builder.httpManager;
    }

    /** Runs the check. Replies other than "update":"Yes", and errors, show nothing. */
    public void update() {
        Map<String, String> params = new HashMap<>();
        params.put("version", versionName());
        httpManager.asyncGet(updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                final UpdateInfo info;
                try {
                    info = new Gson().fromJson(result, UpdateInfo.class);
                } catch (JsonParseException e) {
                    Log.w(TAG, "unreadable update reply", e);
                    return;
                }
                if (info != null && "Yes".equals(info.update)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(info);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                Log.w(TAG, "update check failed: " + error);
            }
        });
    }

    private void showDialog(UpdateInfo info) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + info.new_version + "版本？")
                .setMessage(info.update_log)
                .setPositiveButton("升级", null)
                .setNegativeButton("取消", null)
                .show();
    }

    private String versionName() {
        try {
            String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Reply of the update URL. */
    private static final class UpdateInfo {
        String update;
        String new_version;
        String update_log;
        String apk_file_url;
        String target_size;
    }

    /** Builder of the update manager. */
    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;

        /** Activity the dialog is shown on. */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** Update check URL. */
        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** Builds the manager; activity, URL and HttpManager are required. */
        public UpdateAppManager build() {
            if (activity == null || updateUrl == null || httpManager == null) {
                throw new IllegalStateException("activity, update URL and HttpManager are required");
            }
            return new UpdateAppManager(this);
        }
    }
}
