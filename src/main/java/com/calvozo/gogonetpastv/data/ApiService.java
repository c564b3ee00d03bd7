/*
 * Gives the rest of the app one object for its server calls. Each method forwards its request to
 * the matching method of the static DomainDetector.api and returns that call's Observable
 * unchanged. Subscription, threading and error handling are left to the caller.
 */
package com.calvozo.gogonetpastv.data;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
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
import com.calvozo.gogonetpastv.scheduler.domain.DomainDetector;

import io.reactivex.Observable;

/**
 * Holds no state; DomainDetector.api is read on every call, so if that field is replaced, later
 * calls use the new instance while Observables already returned keep the old one.
 */
public class ApiService {

    public Observable<BaseResponse<PreprocessData>> preprocess(PreprocessRequest request) {
        return DomainDetector.api.preprocess(request);
    }

    /**
     * tokenLogin and tvLogin both yield LoginData, the type that PreferenceStore.setLoginData
     * stores.
     */
    public Observable<BaseResponse<LoginData>> tokenLogin(TokenLoginRequest request) {
        return DomainDetector.api.tokenLogin(request);
    }

    /**
     * Maps to api.getLoginQrToken; the method names differ on the two sides.
     */
    public Observable<BaseResponse<QrTokenData>> qrTokenLogin(QrTokenRequest request) {
        return DomainDetector.api.getLoginQrToken(request);
    }

    public Observable<BaseResponse<LoginData>> tvLogin(TvLoginRequest request) {
        return DomainDetector.api.tvLogin(request);
    }

    public Observable<BaseResponse<StartData>> start(StartRequest request) {
        return DomainDetector.api.start(request);
    }

    public Observable<BaseResponse<EndData>> end(EndRequest request) {
        return DomainDetector.api.endSession(request);
    }

    public Observable<BaseResponse<HeartBeatData>> heartBeat(HeartBeatRequest request) {
        return DomainDetector.api.heartBeat(request);
    }

    public Observable<BaseResponse<CheckVersionData>> checkVersion(CheckVersionRequeset requeset) {
        return DomainDetector.api.checkVersion(requeset);
    }

    /**
     * debug() returns the DebugData response from api.uploadDebug; nothing here reads or changes
     * the response.
     */
    public Observable<BaseResponse<DebugData>> debug(DebugRequest request) {
        return DomainDetector.api.uploadDebug(request);
    }

    /**
     * Maps to api.getNews.
     */
    public Observable<BaseResponse<NewsData>> getNews(NewsRequest request) {
        return DomainDetector.api.getNews(request);
    }
}
