/*
 * Persists the app's settings and cached server data in the default MMKV store, under fixed string
 * keys. Objects and lists are stored as JSON strings through one lazily created Gson. Each getter
 * parses its string afresh, so returned objects are copies and changes last only through the
 * matching setter. Getters return null, an empty list or a fixed default when a key is absent. The
 * two proxy-app keys are linked: reading the app list first moves entries from key_proxy_apps into
 * key_proxy_apps_v2.
 */
package com.calvozo.gogonetpastv.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvozo.gogonetpastv.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpastv.api.model.login.LoginData;
import com.calvozo.gogonetpastv.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.LoadInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.Ports;
import com.calvozo.gogonetpastv.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpastv.api.model.news.Notice;
import com.calvozo.gogonetpastv.api.model.preprocess.Version;
import com.calvozo.gogonetpastv.core.detection.DetectionResult;
import com.calvozo.gogonetpastv.core.model.LossConfig;
import com.calvozo.gogonetpastv.core.model.ProxyAppModel;
import com.calvozo.gogonetpastv.core.model.ProxyConfig;
import com.calvozo.gogonetpastv.core.model.ProxyRule;
import com.calvozo.gogonetpastv.utils.DeviceUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseApplication;

public class PreferenceStore implements SharedComponent {
    /**
     * One store holds every key, so a getter and its setter must use exactly the same string;
     * key_wifi_oepn and key_cellcular_open are spelled the same way on both sides.
     */
    MMKV storage;
    Gson gson = null;

    /**
     * initialize must run before defaultMMKV(), and it needs the application instance to be
     * available when this store is built.
     */
    public PreferenceStore() {
        MMKV.initialize(BaseApplication.getInstance());

        // 定制 MMKV 的日志级别
        MMKV.setLogLevel(MMKVLogLevel.LevelNone);
        storage = MMKV.defaultMMKV();

    }

    /**
     * The ANDROID_ID fallback is evaluated on every call, even when a stored mac exists, because
     * Java evaluates the argument before the lookup.
     */
    public String getMac() {
        return storage.getString("mac", Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Null when nothing was stored; setMoviesResult(null) writes the text null, which Gson also
     * parses back to null.
     */
    public DetectionResult getMoviesResult() {
        String previousState = storage.getString("key_movies_result", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, DetectionResult.class);//从缓存中读取
        }
        return null;
    }

    /**
     * Unlike most getters here, a missing key gives an empty list, never null.
     */
    public ArrayList<Notice> getNotices() {
        String previousState = storage.getString("key_notice", null);
        if (previousState == null) {
            return new ArrayList<Notice>();
        } else {
            Type type = new TypeToken<ArrayList<Notice>>() {
            }.getType();
            return getGson().fromJson(previousState, type);
        }
    }

    /**
     * Reads the older key_proxy_apps list. When it holds a non-empty array, that key is reset to
     * [], and the entries whose isProxyApp() is true are written to key_proxy_apps_v2, replacing
     * what was there. That filtered list is returned: for example, 3 stored entries with 2 marked
     * give a v2 list of 2, and the next call returns null. Null means the old key had nothing to
     * move.
     */
    public ArrayList<ProxyAppModel> getProxyApps() {
        String proxyapps = storage.getString("key_proxy_apps", "[]");
        // The default [] and the text null, which Gson writes for a null list, both count as
        // nothing stored.
        if (proxyapps != null && !proxyapps.equals("null") && !proxyapps.equals("[]")) {
            Type type = new TypeToken<ArrayList<ProxyAppModel>>() {
            }.getType();
            ArrayList<ProxyAppModel> proxyAppsTemp = getGson().fromJson(proxyapps, type);
            ArrayList<ProxyAppModel> list = new ArrayList<>();
            storage.encode("key_proxy_apps", "[]");
            for (ProxyAppModel item : proxyAppsTemp) {
                if (item.isProxyApp()) {
                    list.add(item);
                }
            }
            setProxyApps(list);
            return list;
        }
        return null;
    }

    public int getPid() {
        return storage.getInt("key_pid", 0);
    }

    public Ports getPorts() {
        String previousState = storage.getString("key_ports", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, Ports.class);//从缓存中读取
        } else {
            return null;
        }
    }

    /**
     * After any move from the old key, the v2 list is parsed. A missing v2 key parses from the
     * default [] to an empty list, and the text null falls through to a new empty list, so the
     * result is never null.
     */
    public ArrayList<ProxyAppModel> getProxyAppList() {
        ArrayList<ProxyAppModel> proxyapps = getProxyApps();
        if (proxyapps != null) {
            return proxyapps;
        }
        String proxyappsV2 = storage.getString("key_proxy_apps_v2", "[]");
        if (proxyappsV2 != null && !proxyappsV2.equals("null")) {
            Type type = new TypeToken<ArrayList<ProxyAppModel>>() {
            }.getType();
            return getGson().fromJson(proxyappsV2, type);
        }
        return new ArrayList<ProxyAppModel>();
    }

    public ProxyConfig getProxyConfig() {
        String previousState = storage.getString("key_proxy_config", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, ProxyConfig.class);//从缓存中读取
        } else {
            return null;
        }
    }

    public ProxyRule getProxyRule() {
        String previousState = storage.getString("proxy_rule", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, ProxyRule.class);//从缓存中读取
        } else {
            return null;
        }
    }

    /**
     * A missing selection becomes path 0, not a game path, with a fixed display name. That default
     * is saved at once, so later calls read the stored copy.
     */
    public SelectPathInfo getSelectPath() {
        String previousState = storage.getString("key_select_path", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, SelectPathInfo.class);//从缓存中读取
        } else {
            SelectPathInfo selectPathInfo = new SelectPathInfo();
            selectPathInfo.setPath_id(0);
            selectPathInfo.setGame(false);
            selectPathInfo.setPath_name("影音自动线路");
            setSelectPath(selectPathInfo);
            return selectPathInfo;
        }
    }

    /**
     * The result is in seconds, not milliseconds: local epoch seconds plus the stored offset. For
     * example, 1000 local seconds with an offset of -20 give 980; with no offset stored it is
     * plain local time.
     */
    public long getServerTime() {
        long timeDifference = storage.getLong("timestamp_difference", 0);
        return System.currentTimeMillis() / 1000 + timeDifference;
    }

    public UserInfo getUserInfo() {
        String previousState = storage.getString("user_info", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, UserInfo.class);//从缓存中读取
        } else {
            return null;
        }
    }

    public Version getVersion() {
        String previousState = storage.getString("key_version", null);
        if (previousState == null) {
            return null;
        } else {
            return getGson().fromJson(previousState, Version.class);
        }
    }

    public boolean isWifiOpen() {
        return storage.getBoolean("key_wifi_oepn", false);
    }

    /**
     * Stored as a JSON array of strings, which getApiDomainList and getServerHosts read back.
     */
    public void setApiDomainList(List<String> apiDomainList) {
        storage.encode("api_domain_list", getGson().toJson(apiDomainList));
    }

    public void setLocalApiDomainList(List<String> apiDomainList) {
        storage.encode("api_local_domain_list", getGson().toJson(apiDomainList));
    }

    public String getApiDomain() {
        return storage.getString("api_domain", null);
    }

    /**
     * Parsed with the raw ArrayList type; Gson turns JSON strings into String elements, so a list
     * saved by setApiDomainList comes back as strings. An absent key gives an empty list.
     */
    public ArrayList<String> getApiDomainList() {
        String previousState = storage.decodeString("api_domain_list", null);
        if (previousState == null) {
            return new ArrayList<>();
        } else {
            return getGson().fromJson(previousState, ArrayList.class);
        }
    }

    public void setRuleInfoKey(String rule_info_key) {
        storage.encode("rule_info_key", rule_info_key);
    }

    public void setUserInfoKey(String user_info_key) {
        storage.encode("user_info_key", user_info_key);
    }

    /**
     * Reads the channel entry from the application's meta-data; only a failed package lookup gives
     * Web.
     */
    public String getChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = BaseApplication.getInstance().getPackageManager()
                    .getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "Web";
            e.printStackTrace();
        }
        return channel;

    }

    public void setLoginToken(String login_token) {
        storage.encode("login_token", login_token);
    }

    /**
     * A constant; no stored value is consulted.
     */
    public int getSchemaVersion() {
        return 4;
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceId(BaseApplication.getInstance());
    }

    /**
     * When nothing is stored, double tunnel defaults to off and its tips default to shown.
     */
    public boolean isDoubleTunnel() {
        return storage.getBoolean("key_double_tunnel", false);
    }

    public boolean isDoubleTunnelTips() {
        return storage.getBoolean("key_double_tunnel_tips", true);
    }

    /**
     * Null when absent, so callers must check, unlike getNotices, which returns an empty list.
     */
    public ArrayList<String> getEntranceInfo() {
        String previousState = storage.getString("entrance_info", null);
        if (previousState != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return getGson().fromJson(previousState, type);
        } else {
            return null;
        }
    }

    public int getGamePid() {
        return storage.getInt("key_game_pid", 0);
    }

    public DetectionResult getGameResult() {
        String previousState = storage.getString("key_game_result", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, DetectionResult.class);//从缓存中读取
        } else {
            return null;
        }
    }

    public boolean isGlobalChecked() {
        return storage.getBoolean("key_global_checked", false);
    }

    public ArrayList<GroupInfo> getGroupInfo() {
        String previousState = storage.getString("key_group_info", null);
        if (previousState != null) {
            Type type = new TypeToken<ArrayList<GroupInfo>>() {
            }.getType();
            return getGson().fromJson(previousState, type);
        } else {
            return null;
        }
    }

    /**
     * Built on first use, then reused for every read and write in this store.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public String getHeartBeatAck() {
        return storage.getString("heart_beat_ack", null);
    }

    public String getEntranceInfoKey() {
        return storage.getString("entrance_info_key", null);
    }

    public String getGroupInfoKey() {
        return storage.getString("group_info_key", null);
    }

    public String getRuleInfoKey() {
        return storage.getString("rule_info_key", null);
    }

    public String getUserInfoKey() {
        return storage.getString("user_info_key", null);
    }

    /**
     * Same parsing as getApiDomainList, but for the separate local list key.
     */
    public ArrayList<String> getLocalApiDomainList() {
        String previousState = storage.decodeString("api_local_domain_list", null);
        if (previousState == null) {
            return new ArrayList<>();
        } else {
            return getGson().fromJson(previousState, ArrayList.class);
        }
    }

    public String getLoginQrToken() {
        return storage.getString("login_qr_token", null);
    }

    public String getLoginToken() {
        return storage.getString("login_token", null);
    }

    public LossConfig getLossConfig() {
        String previousState = storage.getString("key_loss_config", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, LossConfig.class);//从缓存中读取
        } else {
            return null;
        }
    }

    public void setApiDomain(String apiDomain) {
        storage.encode("api_domain", apiDomain);
    }

    public void setHeartBeatAck(String heart_beat_ack) {
        storage.encode("heart_beat_ack", heart_beat_ack);
    }

    public void setEntranceInfoKey(String entrance_info_key) {
        storage.encode("entrance_info_key", entrance_info_key);

    }

    /**
     * 代理软件
     */
    public synchronized void setProxyApps(ArrayList<ProxyAppModel> proxyApps) {
        // Writes only the v2 key; a null list is stored as the text null, which getProxyAppList
        // treats as no list.
        storage.encode("key_proxy_apps_v2", getGson().toJson(proxyApps));
    }

    public boolean isCellularOpen() {
        return storage.getBoolean("key_cellcular_open", false);
    }

    /**
     * A null user is stored as the text null, and getUserInfo parses that back to null.
     */
    public void setUserInfo(UserInfo userInfo) {
        storage.encode("user_info", getGson().toJson(userInfo));

    }

    public void setGroupInfo(ArrayList<GroupInfo> groupInfos) {
        storage.encode("key_group_info", getGson().toJson(groupInfos));
    }

    /**
     * This and the other Boolean setters unbox their argument for MMKV's boolean encode, so
     * passing null throws NullPointerException.
     */
    public void setFirstRun(Boolean isFrist) {
        storage.encode("is_first", isFrist);
    }

    public void setEntranceInfo(ArrayList<String> entranceInfo) {
        storage.encode("entrance_info", getGson().toJson(entranceInfo));
    }

    public void setAbMoviesResult(DetectionResult abMoviesResult) {
        storage.encode("key_ab_movies_result", getGson().toJson(abMoviesResult));
    }

    public void setLoadInfo(ArrayList<LoadInfo> loadInfo) {
        storage.encode("key_load_info", getGson().toJson(loadInfo));
    }

    public void setGroupInfoKey(String group_info_key) {
        storage.encode("group_info_key", group_info_key);
    }

    public boolean isAppBackgroundTips() {
        return storage.getBoolean("key_app_background_tips", true);
    }

    public void setLoginQrToken(String login_qr_token) {
        storage.encode("login_qr_token", login_qr_token);
    }

    public void setProxyRule(ProxyRule proxyRule) {
        storage.encode("proxy_rule", getGson().toJson(proxyRule));
    }

    public DetectionResult getAbMoviesResult() {
        String previousState = storage.getString("key_ab_movies_result", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, DetectionResult.class);//从缓存中读取
        } else {
            return null;
        }
    }

    public void setGameResult(DetectionResult gameResult) {
        storage.encode("key_game_result", getGson().toJson(gameResult));
    }

    /**
     * synchronized like setProxyApps, so concurrent writers to this key run one at a time on this
     * store.
     */
    public synchronized void setNotices(ArrayList<Notice> notices) {
        storage.encode("key_notice", getGson().toJson(notices));
    }

    public void setWifiOpen(Boolean wifiOpen) {
        storage.encode("key_wifi_oepn", wifiOpen);
    }

    public void setProxyConfig(ProxyConfig proxyConfig) {
        storage.encode("key_proxy_config", getGson().toJson(proxyConfig));
    }

    public void setVersion(Version version) {
        storage.encode("key_version", getGson().toJson(version));
    }

    public void setPid(int pid) {
        storage.encode("key_pid", pid);
    }

    public void setMoviesResult(DetectionResult moviesResult) {
        storage.encode("key_movies_result", getGson().toJson(moviesResult));
    }

    public void setPorts(Ports ports) {
        storage.encode("key_ports", getGson().toJson(ports));
    }

    public void setDoubleTunnel(Boolean doubleTunnel) {
        storage.encode("key_double_tunnel", doubleTunnel);
    }

    public void setUseAbDetection(Boolean useAbDetection) {
        storage.encode("key_use_ab_detection", useAbDetection);
    }

    public void setSelectPath(SelectPathInfo selectPathInfo) {
        storage.encode("key_select_path", getGson().toJson(selectPathInfo));
    }

    public void setLossConfig(LossConfig lossConfig) {
        storage.encode("key_loss_config", getGson().toJson(lossConfig));
    }

    public void setAbGameResult(DetectionResult abGameResult) {

        storage.encode("key_ab_game_result", getGson().toJson(abGameResult));
    }

    public DetectionResult getAbGameResult() {
        String previousState = storage.getString("key_ab_game_result", null);
        if (previousState != null) {
            return getGson().fromJson(previousState, DetectionResult.class);//从缓存中读取
        } else {
            return null;
        }
    }

    public void setGamePid(int gamePid) {
        storage.encode("key_game_pid", gamePid);
    }

    public void setCellularOpen(Boolean cellularOpen) {
        storage.encode("key_cellcular_open", cellularOpen);
    }

    /**
     * The app's version name from its package.
     */
    public String getClientVersion() {
        // Null when the package lookup fails.
        try {
            return BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getClientType() {
        // Fixed value for the TV client.
        return 3;
    }

    public boolean isStartTipShown() {
        return storage.getBoolean("key_start_tip_shown", false);
    }

    /**
     * The hosts of the saved API domains, which the VPN keeps out of the tunnel.
     */
    public ArrayList<String> getServerHosts() {
        // One host per saved API domain, in list order; an empty saved list gives an empty result.
        ArrayList<String> hosts = new ArrayList<>();
        for (String domain : getApiDomainList()) {
            hosts.add(DeviceUtils.getHost(domain));
        }
        return hosts;
    }

    /**
     * Stores the login's secret token and user info; null (logout) clears both.
     */
    public void setLoginData(LoginData loginData) {
        setLoginToken(loginData == null ? null : loginData.getToken());
        setUserInfo(loginData == null ? null : loginData.getUser_info());
    }
}
