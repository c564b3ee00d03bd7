/*
 * Performs the update library's GET requests through one shared OkHttp client. asyncGet adds each
 * params entry to url as a query parameter and enqueues the call, so the callback runs on an
 * OkHttp worker thread. Bodies of successful responses go to onResponse; transport failures and
 * unsuccessful status codes go to onError.
 */
package com.calvozo.gogonetpastv.update;

import com.vector.update_app.HttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update check's HTTP client, over OkHttp.
 */
public class UpdateAppHttpUtil implements HttpManager {
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // HttpUrl.parse returns null for text it cannot parse, so url must be a full http or https
        // URL.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter percent-encodes keys and values; for example, "v" mapped to "1 2"
            // becomes "v=1%202".
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    callBack.onResponse(response.body().string());
                } else {
                    callBack.onError("HTTP " + response.code());
                }
            }
        });
    }
}
