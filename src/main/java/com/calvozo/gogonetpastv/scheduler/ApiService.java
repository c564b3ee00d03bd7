/*
 * Declares the Retrofit endpoints the TV client calls, each a POST carrying the same client
 * header, taking one model object as body and returning the reply wrapped in BaseResponse as an
 * RxJava Observable. The interface is bound to several hosts, one Retrofit per host, so the paths
 * here are joined to whichever host is current. Because each path starts with a slash, Retrofit
 * resolves it against the host root. Bodies and replies pass through the custom Gson converter, so
 * what travels on the wire is encrypted, not raw JSON.
 */
package com.calvozo.gogonetpastv.scheduler;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.api_domain_detection.ApiDomainDetectionData;
import com.calvozo.gogonetpastv.api.model.api_domain_detection.ApiDomainDetectionRequest;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionData;
import com.calvozo.gogonetpastv.api.model.check_version.CheckVersionRequeset;
import com.calvozo.gogonetpastv.api.model.debug.DebugData;
import com.calvozo.gogonetpastv.api.model.debug.DebugRequest;
import com.calvozo.gogonetpastv.api.model.end.EndData;
import com.calvozo.gogonetpastv.api.model.end.EndRequest;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpastv.api.model.login.LoginData;
import com.calvozo.gogonetpastv.api.model.news.NewsData;
import com.calvozo.gogonetpastv.api.model.news.NewsRequest;
import com.calvozo.gogonetpastv.api.model.preprocess.PreprocessData;
import com.calvozo.gogonetpastv.api.model.preprocess.PreprocessRequest;
import com.calvozo.gogonetpastv.api.model.qr_token.QrTokenData;
import com.calvozo.gogonetpastv.api.model.qr_token.QrTokenRequest;
import com.calvozo.gogonetpastv.api.model.start.StartData;
import com.calvozo.gogonetpastv.api.model.start.StartRequest;
import com.calvozo.gogonetpastv.api.model.token_login.TokenLoginRequest;
import com.calvozo.gogonetpastv.api.model.tvlogin.TvLoginRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation at runtime, and each method only describes a request; nothing
 * is sent until the returned Observable is subscribed.
 */
public interface ApiService {
    //检测地址
    @Headers("client:android-tv")
    @POST("/api/common/host")
    Observable<BaseResponse<ApiDomainDetectionData>> detectDomain(@Body ApiDomainDetectionRequest requestbody);


    //预处理
    @Headers("client:android-tv")
    @POST("/api/common/user/preprocess")
    Observable<BaseResponse<PreprocessData>> preprocess(@Body PreprocessRequest requestbody);

    //扫码后获取扫码数据
    @Headers("client:android-tv")
    @POST("/api/tv/user/login")
    Observable<BaseResponse<LoginData>> tvLogin(@Body TvLoginRequest requestbody);

    //获取登陆二维码地址
    @Headers("client:android-tv")
    @POST("/api/tv/user/get-login-qr-token")
    Observable<BaseResponse<QrTokenData>> getLoginQrToken(@Body QrTokenRequest requestbody);

    //token登陆,和qr登陆返回数据一致
    @Headers("client:android-tv")
    @POST("/api/common/user/token-login")
    Observable<BaseResponse<LoginData>> tokenLogin(@Body TokenLoginRequest requestbody);

    //启动
    @Headers("client:android-tv")
    @POST("/api/common/v5/start")
    Observable<BaseResponse<StartData>> start(@Body StartRequest requestbody);

    //心跳
    @Headers("client:android-tv")
    @POST("/api/common/user/heart-beat")
    Observable<BaseResponse<HeartBeatData>> heartBeat(@Body HeartBeatRequest requestbody);

    //结束
    @Headers("client:android-tv")
    @POST("/api/common/user/end")
    Observable<BaseResponse<EndData>> endSession(@Body EndRequest requestbody);

    //获取新闻
    @Headers("client:android-tv")
    @POST("/api/common/content/get-news")
    Observable<BaseResponse<NewsData>> getNews(@Body NewsRequest requestbody);

    /**
     * Posts a CheckVersionRequeset to the check-version path; the reply is decrypted and parsed
     * into BaseResponse<CheckVersionData> like every other call here.
     */
    @Headers("client:android-tv")
    @POST("/api/common/user/check-version")
    Observable<BaseResponse<CheckVersionData>>checkVersion(@Body CheckVersionRequeset requestBody);

    /**
     * Posts a DebugRequest as a whole model object, serialized to JSON and encrypted into one form
     * field by the request converter, not as a multipart upload.
     */
    @Headers("client:android-tv")
    @POST("/api/common/debug/upload")
    Observable<BaseResponse<DebugData>>uploadDebug(@Body DebugRequest requestBody);
}
