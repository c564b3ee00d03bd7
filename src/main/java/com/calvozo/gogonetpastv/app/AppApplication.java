/*
 * Application entry that, only when running in the main process, sets up logging, DomainDetector,
 * app-wide singletons, the crash screen, crash reporting, dialog styling and the ZXing display.
 * Order matters: initCrashReport reads the channel, client version and user info from
 * AppSingletons settings, so AppSingletons.init has to run before it, and the logger is configured
 * first so later steps can log.
 */
package com.calvozo.gogonetpastv.app;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import com.kongzue.dialog.util.DialogSettings;
import com.calvozo.gogonetpastv.api.model.login.logindata.UserInfo;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;
import com.calvozo.gogonetpastv.utils.DeviceUtils;
import com.calvozo.gogonetpastv.utils.LogPrinter;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.crash.CaocConfig;

public class AppApplication extends BaseApplication {

    /**
     * Static flags defaulting to false; nothing in onCreate changes them.
     */
    public static boolean isTestBuild = false;
    public static boolean isDebugBuild = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // only initialize in the main process
        if (DeviceUtils.getProcessName(this, android.os.Process.myPid()).equals("com.calvozo.gogonetpastv")) {
            initLogger();
            DomainDetector.getInstance().init();
            AppSingletons.init();
            initCrashHandler();
            initCrashReport();
            initDialogSettings();
            ZXingLibrary.initDisplayOpinion(this);
        }
    }




    private void initDialogSettings() {
        DialogSettings.init();
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
    }


    private void initCrashHandler() {
        CaocConfig.Builder config = CaocConfig.Builder.create();
        config.backgroundMode(0);
        config.enabled(false);
        config.showErrorDetails(true);
        config.showRestartButton(true);
        config.trackActivities(true);
        config.minTimeBetweenCrashesMs(2000);
        config.apply();
    }


    private void initLogger() {
        PrettyFormatStrategy.Builder configBuilder = PrettyFormatStrategy.newBuilder();
        configBuilder.showThreadInfo(true);
        configBuilder.logStrategy(new LogPrinter());
        // methodCount(0) prints no call-site method lines; each entry is tagged GO and handed to
        // LogPrinter for output.
        configBuilder.methodCount(0);
        configBuilder.methodOffset(70);
        configBuilder.tag("GO");
        PrettyFormatStrategy config = configBuilder.build();
        Logger.addLogAdapter(new AndroidLogAdapter(config));
    }

    private void initCrashReport() {
        UserInfo info = AppSingletons.getSettings().getUserInfo();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this); //创建用户策略实例
        strategy.setAppChannel(AppSingletons.getSettings().getChannel()); //设置渠道
        strategy.setAppVersion(AppSingletons.getSettings().getClientVersion());//设置应用版本


        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);

        // Crash reports are tagged with the nickname when user info is saved, otherwise with a
        // fixed not-logged-in label.
        if(info!=null){
            CrashReport.setUserId(info.getNickname());
        }else {
            CrashReport.setUserId("未登录用户：null");
        }

    }

}
