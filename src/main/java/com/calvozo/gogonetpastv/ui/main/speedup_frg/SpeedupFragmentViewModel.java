/*
 * Drives one acceleration start: the start command either stops a running VPN or runs a staged
 * flow that prepares the VPN, animates progress, measures latency, then posts a start request
 * whose reply decides what happens next. Progress (0 to 100) is shared with the base view model
 * and doubles as a busy flag, since values strictly between 0 and 100 block a second start.
 * Success stores the returned proxy settings before the VPN starts; code 3143 refreshes cached
 * entrance and group data and re-runs detection; transport errors go to StartErrorHandler, which
 * may retry through RetryCallback until stage 3.
 */
package com.calvozo.gogonetpastv.ui.main.speedup_frg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.calvozo.gogonetpastv.api.local_model.SelectPathInfo;
import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.login.logindata.GroupInfo;
import com.calvozo.gogonetpastv.api.model.login.logindata.Path;
import com.calvozo.gogonetpastv.api.model.start.Delay;
import com.calvozo.gogonetpastv.api.model.start.SpeedupApp;
import com.calvozo.gogonetpastv.api.model.start.StartData;
import com.calvozo.gogonetpastv.api.model.start.StartRequest;
import com.calvozo.gogonetpastv.core.detection.DetectionManager;
import com.calvozo.gogonetpastv.core.model.ProxyAppModel;
import com.calvozo.gogonetpastv.core.model.ProxyConfig;
import com.calvozo.gogonetpastv.core.model.RuleItem;
import com.calvozo.gogonetpastv.core.vpn.LocalVpnService;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.geo.ip.IpRangeChecker;
import com.calvozo.gogonetpastv.scheduler.RxSchedulers;
import com.calvozo.gogonetpastv.ui.base.CalvozoBaseViewModel;
import com.calvozo.gogonetpastv.utils.BatteryUtils;
import com.calvozo.gogonetpastv.utils.DeviceUtils;
import com.calvozo.gogonetpastv.utils.MainHandler;
import com.calvozo.gogonetpastv.utils.ToastUtils;

import java.util.ArrayList;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.utils.RxUtils;

public class SpeedupFragmentViewModel extends BaseSpeedupViewModel {


    /**
     * Bound to the start button and also run by the fragment when TOKEN_START_VPN is sent.
     */
    public BindingCommand startCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            //没有开启vpn的话就开启,开启了的话就停掉
            if (LocalVpnService.isRunning == false) {
                // Progress strictly between 0 and 100 means an earlier start is still under way,
                // so a second tap only shows a toast.
                if (progress.get()>0&&progress.get()<100){
                    ToastUtils.show( "正在加速，请稍候再试！", 2);
                }else {
                    // On release 6.0 or 6.0.0 the start is abandoned until the app can write
                    // system settings; writeSettingsEvent makes the fragment open that settings
                    // page.
                    if (Build.VERSION.RELEASE.equals("6.0")||Build.VERSION.RELEASE.equals("6.0.0"))
                        if(!Settings.System.canWrite(getApplication())) {
                            ToastUtils.show( "缺少必用权限，请开启后再试！", 2);
                            writeSettingsEvent.call();
                            return;
                        }
                    // IP range data is loaded on its own thread so it runs alongside the start
                    // flow instead of delaying it; nothing here waits for it to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            IpRangeChecker.init();
                        }
                    }).start();
                    startSpeedupFlow();
                }

            } else {
                stopAcceleration();
            }
        }
    });




    /**
     * Called only for a code-0 reply: the VPN and timer start first, isRunning is set so the next
     * run of the start command stops acceleration, and progress is animated to 100 before the
     * success toast and follow-up events.
     */
    private void onSpeedupSuccess() {
        startVpn();
        startTimer();
        LocalVpnService.isRunning = true;
        animateProgress(3, 100, new ProgressCallback() {
            @Override
            public void onFinish() {
                // Battery-optimisation exemption is requested only when the app is not already
                // exempt; the start tip needs both showStartTip and a false isStartTipShown
                // setting.
                if (!BatteryUtils.isIgnoringBatteryOptimizations()) {
                    requestIgnoreBatteryOptimizations();
                }
                ToastUtils.show("加速成功!", 1);
                boolean tipShown = AppSingletons.getSettings().isStartTipShown();
                if (showStartTip && !tipShown) {
                    startTipEvent.call();
                }
                if (showAfterStart) {
                    afterStartEvent.call();
                }
            }
        });
    }

    private void startSpeedupFlow() {
        // The steps run as a chain of callbacks: once the VPN is prepared, progress restarts at 0
        // and animates to 10, and only then is the network checked; with a connection, delay
        // detection runs toward progress 50.
        postVpnPrepare(new CalvozoBaseViewModel.VpnReadyCallback() {
            @Override
            public void onReady() {
                setProgressValue(0);
                animateProgress(10, 10, new ProgressCallback() {
                    @Override
                    public void onFinish() {
                        if (DeviceUtils.isNetworkAvailable(getApplication())) {
                            detectDelay(1, 50);
                        } else {
                            showNoNetworkDialog();
                        }
                    }
                });
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations() {

            try {
                // The intent is not started here; the fragment observes intentEvent and launches
                // it.
                Intent whiteListIntent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                whiteListIntent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                intentEvent.setValue(whiteListIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }




    /** 请求延迟检测 */
    public void detectDelay(int stage, int finalProgress) {

        // A new detector is made for each call; it is initialised before the progress animation,
        // and its result is read only after the animation and any extra wait have finished.
        DetectionManager detector = new DetectionManager();
        detector.init();
        if (stage == 3) {
            onStartFailed();
        }
        // The extra wait is computed from progress before the animation starts: from 0 toward 90
        // it is (90-0)*100-4000 = 5000 ms, while from 10 toward 50 it is (50-10)*100-4000 = 0, so
        // there is no sleep.
        final int delayMs = (finalProgress - progress.get()) * 100 - 4000;

        animateProgress(100, finalProgress, new ProgressCallback() {
            @Override
            public void onFinish() {
                // The sleep runs on a worker thread so the UI stays responsive; the result is then
                // posted back to the main handler, where the request is made.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (delayMs > 0) {
                            try {
                                Thread.sleep(delayMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        MainHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Delay delay = detector.getResult();
                                // Detection always leads to a stage-1 request, so a 3143 reply
                                // restarts the retry count.
                                requestSpeedup(1, delay);
                            }
                        });
                    }
                }).start();
            }
        });
    }


    /**请求开启加速 stage = 开启次数*/
    @SuppressLint("CheckResult")
    public void requestSpeedup(int stage, Delay delay){
        // Stage counts attempts: RetryCallback re-sends with stage+1 after a domain scan, so
        // stages 1 and 2 are sent and reaching 3 ends the start with error 4001.
        if (stage == 3) {
            onStartFailed();
            uiListener.onNetworkError(4001, "无法连接到远程服务器，请检查网络设置");
            return;
        }

        StartRequest request = new StartRequest();
        request.setAcceleration_mode(1);
        // The userStopped flag is cleared on every start attempt, before the reply is known.
        LocalVpnService.userStopped=false;
        request.setAcceleration_mode(1);

        request.setIs_auto_path(true);
        request.setUser_pid(0);
        request.setClient_type(model.getSettings().getClientType());
        request.setClient_version(model.getSettings().getClientVersion());
        request.setDelay(delay);
        request.setKey_entrance_info(model.getSettings().getEntranceInfoKey());
        request.setMac(model.getSettings().getMac());
        request.setUid(model.getSettings().getUserInfo().getUid());
        request.setKey_group_info(model.getSettings().getGroupInfoKey());
        request.setKey_entrance_info(model.getSettings().getEntranceInfoKey());
        request.setOs_version(Build.VERSION.RELEASE);
        request.setPhone_brand(Build.BRAND);
        request.setPhone_model(Build.MODEL);
        request.setKey_proxy_rule(model.getSettings().getRuleInfoKey());
        request.setApp_channel(model.getSettings().getChannel());
        // Every app in the stored proxy list is sent by name and package name; an empty list sends
        // an empty speedup_app list.
        ArrayList<ProxyAppModel> localDate = AppSingletons.getSettings().getProxyAppList();
        ArrayList<SpeedupApp> lists = new ArrayList<>();
        for (ProxyAppModel i : localDate) {
            lists.add(new SpeedupApp(i.getAppName(), i.getAppPkgName()));
        }
        request.setSpeedup_app(lists);
        // The subscription is tied to the view's lifecycle, errors pass through the exception
        // transformer, and the scheduler transformer sets the threads; transport errors go to a
        // StartErrorHandler carrying this stage and delay, so any retry reuses the same delay, and
        // the completion action does nothing.
        model.getApiService().start(request).compose(RxUtils.bindToLifecycle(getLifecycleProvider())).
                compose(RxUtils.exceptionTransformer()).
                compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new Consumer<BaseResponse<StartData>>() {
                        @Override
                        public void accept(BaseResponse<StartData> response) throws Exception {
                            // Code 0: the reply's tunnels, DNS, MTU and switches are copied into a
                            // fresh ProxyConfig and stored with the loss config and tunnel pids
                            // before onSpeedupSuccess runs, so they are saved before the VPN
                            // starts.
                            if (response.getCode() == 0) {
                                ProxyConfig config = new ProxyConfig();
                                config.setDns(response.getData().getDns());
                                config.setPid(response.getData().getPid());
                                config.setMax_speed(response.getData().getMax_speed());
                                config.setMtu(response.getData().getMtu());
                                config.setGame_tunnel(response.getData().getGame_tunnel());
                                config.setMovices_tunnel(response.getData().getMovies_tunnel());
                                config.setProtocol(response.getData().getProtocol());
                                config.setAll_udp(response.getData().getSwitch_list().isAll_udp());
                                // The debug flag is only ever turned on here; this code never
                                // resets it.
                                if (response.getData().getSwitch_list().isIs_debug()) {
                                    LocalVpnService.isDebug = true;
                                }
                                model.getSettings().setProxyConfig(config);
                                model.getSettings().setLossConfig(response.getData().getLoss_config());
                                model.getSettings().setPid(response.getData().getMovies_tunnel().getPid());
                                model.getSettings().setGamePid(response.getData().getGame_tunnel().getPid());
                                model.getSettings().setUseAbDetection(response.getData().isAb_delay_upload());
                                if (response.getData().getProxy_rule() != null) {
                                    // The stored server hosts plus fixed wildcard host patterns
                                    // form one extra rule, appended to the reply's black list
                                    // before the rule set and its key are saved.
                                    ArrayList<String> server_ip = AppSingletons.getSettings().getServerHosts();
                                    server_ip.add("*.accelhub.com.example");
                                    server_ip.add("*.accelhub.net.example");
                                    server_ip.add("*.accelhub.org.example");
                                    server_ip.add("*.accelhub.cc.example");
                                    server_ip.add("*.fastroute.com.example");
                                    server_ip.add("*.fastroute.net.example");
                                    server_ip.add("*.fastroute.org.example");
                                    server_ip.add("*.fastroute.cc.example");
                                    RuleItem ruleItem = new RuleItem();
                                    ruleItem.setHost(server_ip);
                                    response.getData().getProxy_rule().getBlack_list().add(ruleItem);
                                    model.getSettings().setProxyRule(response.getData().getProxy_rule());
                                    model.getSettings().setRuleInfoKey(response.getData().getKey_proxy_rule());
                                }
                                onSpeedupSuccess();
                            } else if (response.getCode() == 3143) {
//                            返回3143，需要重新开启加速
                                if (response.getData().getEntrance_info() != null) {
                                    // Each cached block is replaced only when the reply carries
                                    // it, so absent parts keep their old value.
                                    model.getSettings().setEntranceInfoKey(response.getData().getKey_entrance_info());
                                    model.getSettings().setEntranceInfo(response.getData().getEntrance_info());
                                }
                                if (response.getData().getGroup_info() != null) {
                                    // The selected path is resolved against the new groups before
                                    // the groups are stored.
                                    model.getSettings().setSelectPath(resolveSelectedPath(response.getData().getGroup_info()));
                                    model.getSettings().setGroupInfo(response.getData().getGroup_info());
                                    model.getSettings().setGroupInfoKey(response.getData().getKey_group_info());
                                }
                                if (response.getData().getLoad_info() != null) {
                                    model.getSettings().setLoadInfo(response.getData().getLoad_info());
                                }


                                // Detection is re-run toward progress 90 and leads to a new
                                // stage-1 request with the refreshed keys.
                                detectDelay(1, 90);

                            } else if (response.getCode() == 3147) {
                                // Codes 3147 and 3123 end the start with their own dialogs; any
                                // other code goes to the web error listener.
                                onStartFailed();
                                showExpiredDialog(response.getMsg());
                            } else if (response.getCode() == 3123) {
                                onStartFailed();
                                showKickedDialog(response.getMsg());
                            } else {
                                uiListener.onWebError(response.getCode(), response.getMsg());
                                onStartFailed();
                            }
                        }
                    }, (Consumer) new StartErrorHandler(this, stage, delay), new Action() {
                        @Override
                        public void run() throws Exception {

                        }
                    });
        }

    /**
     * Keeps the stored selected path but refreshes its name from the new groups: path id 0 is
     * returned as is, otherwise the first path with an equal id supplies the name, and with no
     * match the old name stays.
     */
    private SelectPathInfo resolveSelectedPath(ArrayList<GroupInfo> groups) {
        SelectPathInfo info = model.getSettings().getSelectPath();
        if (info.getPath_id() == 0) {
            return info;
        }
        outer:
        for (GroupInfo group : groups) {
            for (Path p : group.getPath_list()) {
                if (p.getPath_id().equals(info.getPath_id())) {
                    info.setPath_name(p.getPath_name());
                    break outer;
                }
            }
        }
        return info;
    }

}
