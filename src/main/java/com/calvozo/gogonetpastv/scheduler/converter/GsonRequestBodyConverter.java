/*
 * Serializes a request body to JSON with Gson, encrypts it with TokenCipher and sends it as a
 * single form-encoded data field.
 */
package com.calvozo.gogonetpastv.scheduler.converter;

import com.orhanobut.logger.Logger;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.calvozo.gogonetpastv.app.AppApplication;
import com.calvozo.gogonetpastv.scheduler.crypto.TokenCipher;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 *
 * 描述：请求转换器
 */
public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  /**
   * No charset is given, so RequestBody.create encodes the string as UTF-8 and adds charset=utf-8
   * to the header.
   */
  private static final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
  private final Gson gson;

  public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    String json = gson.toJson(value);
    // Only test builds pass the plain JSON to Logger.d, and they do it before encryption.
    if (AppApplication.isTestBuild) {
      Logger.d(json);
    }
    json = "data=" + TokenCipher.encrypt(json);
    return RequestBody.create(mediaType, json);
  }
}
