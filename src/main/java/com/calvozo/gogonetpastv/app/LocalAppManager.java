/*
 * Keeps an in-memory catalogue of installed launchable apps, leaving out packages on the proxy
 * rule's black_app list, as both a list in display-name order and a map keyed by package name.
 * getLocalApps loads it lazily on first call, and reloadLocalAppsAsync rebuilds it on a new
 * thread. Each load ends by pruning the saved proxy app list to packages present in the map, so
 * saved proxy apps absent from the current catalogue are dropped from settings.
 */
package com.calvozo.gogonetpastv.app;

import com.orhanobut.logger.Logger;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calvozo.gogonetpastv.api.model.proxy_app.AppInfoModel;
import com.calvozo.gogonetpastv.core.model.ProxyAppModel;
import com.calvozo.gogonetpastv.core.model.ProxyRule;
import com.calvozo.gogonetpastv.data.AppSingletons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.goldze.mvvmhabit.base.BaseApplication;

public class LocalAppManager {
    private List<AppInfoModel> appList;
    private static LocalAppManager instance;
    private ConcurrentHashMap<String, AppInfoModel> appMap;

    private LocalAppManager() {
    }


    public static LocalAppManager getInstance() {
        if (instance == null) {
            instance = new LocalAppManager();
        }
        return instance;
    }

    private void loadLocalApps() {
        ProxyRule rule = AppSingletons.getSettings().getProxyRule();
        // A set gives constant-time lookups while filtering; with no rule or no black_app list it
        // stays empty and nothing is excluded.
        HashSet<String> blackAppHashSet = new HashSet<>();
        if (rule != null && rule.getBlack_app() != null) {
            for (String blackApp : rule.getBlack_app()) {
                blackAppHashSet.add(blackApp);
            }
        }

        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
        // DisplayNameComparator orders by the label the package manager resolves, and appList is
        // filled in that order.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));
        // The first load creates both containers; later loads clear them in place, so a list
        // reference already returned by getLocalApps sees the new contents.
        if (appList == null) {
            appMap = new ConcurrentHashMap<>();
            appList = Collections.synchronizedList(new ArrayList<AppInfoModel>());
        } else {
            appMap.clear();
            appList.clear();
        }
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.packageName;
            if (blackAppHashSet.contains(pkgName)) continue;
            // A package with several launcher activities yields one list entry per activity, while
            // the map keeps only the last one for that package.
            AppInfoModel app = new AppInfoModel(resolveInfo.loadLabel(packageManager).toString(), pkgName);
            appList.add(app);
            appMap.put(pkgName, app);
        }

        saveFilteredProxyApps();

    }

    // keeps only the saved proxy apps that are installed locally
    public void saveFilteredProxyApps() {
        // Relies on appMap having been built by loadLocalApps, so it filters against whatever set
        // of apps was last loaded.
        ArrayList<ProxyAppModel> proxyApps = AppSingletons.getSettings().getProxyAppList();
        ArrayList<ProxyAppModel> filteredProxyApps = new ArrayList<>();
        for (ProxyAppModel proxyApp : proxyApps) {
            if (appMap.containsKey(proxyApp.getAppPkgName())) {
                filteredProxyApps.add(proxyApp);
            }
        }

        AppSingletons.getSettings().setProxyApps(filteredProxyApps);
    }


    public List<AppInfoModel> getLocalApps() {


        // Loads only when nothing has been loaded yet; after that it returns the same list object
        // on every call.
        if (appList == null) {
            Logger.d("LocalApp is null");
            loadLocalApps();
        }
        return appList;
    }

    public void reloadLocalAppsAsync() {
        // Runs the full load on a new, unmanaged thread and returns at once; callers get no signal
        // when it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalApps();
            }
        }).start();

    }
}
