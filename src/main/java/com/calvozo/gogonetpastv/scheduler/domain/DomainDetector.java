/*
 * Keeps one ApiService per API host and exposes the current one to the rest of the app through the
 * static api and domain fields. init must run first: it loads the saved host list or a built-in
 * default, builds a Retrofit client per host, restores the saved current host and writes both back
 * to settings. detect then probes every host in parallel; the first success switches api and
 * domain to the host the server named and calls onDomainFound, while failures are counted until
 * they reach the host total and trigger onAllDomainsFailed. The services map, counter and flag are
 * shared by all probe callbacks.
 */
package com.calvozo.gogonetpastv.scheduler.domain;

import com.orhanobut.logger.Logger;

import android.annotation.SuppressLint;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.api_domain_detection.ApiDomainDetectionData;
import com.calvozo.gogonetpastv.api.model.api_domain_detection.ApiDomainDetectionRequest;
import com.calvozo.gogonetpastv.app.AppApplication;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.utils.DeviceUtils;
import com.calvozo.gogonetpastv.util.SslConfig;
import com.calvozo.gogonetpastv.scheduler.ApiService;
import com.calvozo.gogonetpastv.scheduler.RxSchedulers;
import com.calvozo.gogonetpastv.scheduler.converter.GsonConverterFactory;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.http.ResponseThrowable;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DomainDetector {
    /**
     * Static so callers reach the current host's service directly; set by init and replaced when a
     * probe succeeds.
     */
    public static ApiService api;
    /**
     * Full base URL of the current host, from settings or from a successful probe's reply.
     */
    public static String domain;
    /**
     * Keyed by DeviceUtils.getHost of each URL, so two URLs mapping to the same key keep only the
     * last service put.
     */
    private HashMap<String, ApiService> services;
    /**
     * Copied from services.size() at each detect, so it counts keys, not configured URLs.
     */
    private int domainTotal;//域名总量
    private AtomicInteger failureCount;//失败次数
    /**
     * Flipped by the first successful probe so only one success switches the host and calls
     * onDomainFound.
     */
    private AtomicBoolean resultDelivered;
    private static DomainDetector instance;
    /**
     * Lazy singleton created under the class lock; the constructor sets nothing, so init must
     * still run before detect or services is null.
     */
    public static DomainDetector getInstance() {
        if (instance == null) {
            synchronized (DomainDetector.class) {
                if (instance == null) {
                    instance = new DomainDetector();
                }
            }
        }
        return instance;
    }
    //初始化
    public void init(){
        // Each init starts a fresh map and counters, dropping any services built before.
        services = new HashMap<>();
        failureCount= new AtomicInteger(0);
        resultDelivered = new AtomicBoolean(false);
        List<String> hosts ;
        //获取已保存的域名，如果为空，则使用默认域名
        if(AppApplication.isDebugBuild) {
            hosts = AppSingletons.getSettings().getLocalApiDomainList();
        }else {
            hosts = AppSingletons.getSettings().getApiDomainList();
        }
        // A missing or empty saved list falls back to built-in hosts; the debug default has a
        // single local entry.
        if (hosts==null||hosts.size()==0){
            hosts= new ArrayList<>();
            if(AppApplication.isDebugBuild){
                hosts.add("http://10.0.0.16:8083"); //本地测试
            }else {
                hosts.add("http://203.0.113.10:8083");
                hosts.add("http://203.0.113.11:8083");
                hosts.add("https://api.alpha.example");
                hosts.add("https://api.beta.example");
                hosts.add("https://api.gamma.example");
                hosts.add("https://api.delta.example");
                hosts.add("https://api.epsilon.example");

            }
        }
        // List order matters only for the fallback below, which takes hosts.get(0); the map itself
        // keeps no order.
        for (String host: hosts) {
            String hostName = DeviceUtils.getHost(host);
            services.put(hostName,createRetrofit(host).create(ApiService.class));
        }
        String currentDomain = AppSingletons.getSettings().getApiDomain();
        // Keeps the saved host only when its key is among the services; e.g. a saved URL whose
        // host is no longer listed falls back to the first list entry.
        if(currentDomain==null || services.get(DeviceUtils.getHost(currentDomain))==null) {
            currentDomain = hosts.get(0);
        }
        // Writing back the host and the list makes the defaults the saved list on first run, so
        // later runs reuse them.
        AppSingletons.getSettings().setApiDomain(currentDomain);
        if(AppApplication.isDebugBuild){
            AppSingletons.getSettings().setLocalApiDomainList(hosts);
        }else{
            AppSingletons.getSettings().setApiDomainList(hosts);
        }

        // domain keeps the full URL while api is looked up by the host-name key.
        domain = currentDomain;
        api = services.get(DeviceUtils.getHost(domain));
    }

    /**
     * Builds a separate OkHttp client per host with 8-second connect, read and write timeouts and
     * a pool keeping up to 15 idle connections for 15 seconds; the custom converter encrypts every
     * body.
     */
    private Retrofit createRetrofit(String host) {
        SslConfig.Result sslConfig = SslConfig.create();
        //设置okhttp参数
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //设置请求的Cookie
                .cookieJar(new me.goldze.mvvmhabit.http.cookie.CookieJarImpl(new me.goldze.mvvmhabit.http.cookie.store.PersistentCookieStore(BaseApplication.getInstance())))
                .addInterceptor(new me.goldze.mvvmhabit.http.interceptor.CacheInterceptor(BaseApplication.getInstance()))
                .cookieJar(new me.goldze.mvvmhabit.http.cookie.CookieJarImpl(new me.goldze.mvvmhabit.http.cookie.store.PersistentCookieStore(BaseApplication.getInstance())))
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .connectTimeout(8L, TimeUnit.SECONDS)
                .readTimeout(8L, TimeUnit.SECONDS)
                .writeTimeout(8L, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(15, 15L, TimeUnit.SECONDS))
                .build();
        //创建Retrofit
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(host)
                .build();
    }

    /**
     * 心跳检测域名是否可以连通,如果所有域名都不能联通回报用户检测网络
     */
    @SuppressLint("CheckResult")
    public void detect( final DomainDetectionCallback callback){
        // Reset on each call so repeated detections start from zero; reading services here needs
        // init to have run.
        domainTotal = services.size();
        failureCount.set(0);
        resultDelivered.set(false);
        // One thread per host; each builds and subscribes its request, and the consumers run on
        // the scheduler chosen by RxSchedulers.applySchedulers.
        for (Iterator<Map.Entry<String, ApiService>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ApiService> item = it.next();
            final ApiService service = item.getValue();
            final String host = item.getKey();
            Logger.d("开始探测域名 %s", host);
            Thread t = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ApiDomainDetectionRequest request = new ApiDomainDetectionRequest();
                            request.setDomian(host);
                            // Timestamp in whole seconds; e.g. 12,345 ms becomes 12.
                            request.setTimestamp(System.currentTimeMillis()/1000L);
                            service.detectDomain(request)
                                    .compose(me.goldze.mvvmhabit.utils.RxUtils.exceptionTransformer())
                                    .compose(RxSchedulers.applySchedulers())
                                    .doOnSubscribe(new Consumer<Disposable>() {
                                        @Override
                                        public void accept(Disposable disposable) throws Exception {

                                        }
                                    }).subscribe(new Consumer<BaseResponse<ApiDomainDetectionData>>() {
                                @Override
                                public void accept(BaseResponse<ApiDomainDetectionData> response)
                                        throws Exception {

                                    // Code 0 means success. getAndSet lets only the first success
                                    // through even when several hosts answer; later successes are
                                    // dropped and never raise failureCount.
                                    if (response.getCode() == 0) {
                                        if(!resultDelivered.getAndSet(true)){
                                            // The host switched to is the one named in the reply,
                                            // not necessarily the one probed; its key must exist
                                            // in services, otherwise the lookup yields null.
                                            String hostName = DeviceUtils.getHost(response.getData().getDomain());
                                            api = services.get(hostName);
                                            domain = response.getData().getDomain();
                                            AppSingletons.getSettings().setApiDomain(domain);
                                            callback.onDomainFound();
                                        }
                                    }else {
                                        // A non-zero code counts as a failure; e.g. with 7 hosts
                                        // and none succeeding, the seventh failure calls
                                        // onAllDomainsFailed, while one success among them keeps
                                        // the count at 6.
                                        if(failureCount.incrementAndGet()>=domainTotal) {
                                            callback.onAllDomainsFailed();
                                        }
                                    }
                                }
                            }, (Consumer) new Consumer<Exception>() {
                                @Override
                                public void accept(Exception error) throws Exception {
                                    // Counted before branching so both branches compare the
                                    // updated count; errors other than ResponseThrowable are also
                                    // sent to the crash reporter and logged.
                                    failureCount.incrementAndGet();
                                    if (error instanceof ResponseThrowable) {
                                        if(failureCount.get()>=domainTotal) {
                                            Logger.d("所有域名探测失败");
                                            callback.onAllDomainsFailed();
                                        }
                                    } else {
                                        CrashReport.postCatchedException(error);
                                        Logger.d("错误信息 %s", error.getMessage());
                                        if(failureCount.get()>=domainTotal) {
                                            Logger.d("所有域名探测失败");
                                            callback.onAllDomainsFailed();
                                        }
                                    }

                                }
                            }, new Action() {
                                // Completion needs no handling; success and failure are both
                                // decided in the consumers above.
                                @Override
                                public void run() throws Exception {

                                }
                            });
                        }
                    });
            // Threads start at once, so detect returns before any probe ends and results arrive
            // only through the callback.
            t.start();
        }
    }
}
