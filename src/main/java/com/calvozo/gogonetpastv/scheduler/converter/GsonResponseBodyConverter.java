/*
 * Reads the response body as text, decrypts it with TokenCipher and parses the plain JSON with the
 * adapter the factory chose.
 */
package com.calvozo.gogonetpastv.scheduler.converter;

import com.orhanobut.logger.Logger;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.calvozo.gogonetpastv.app.AppApplication;
import com.calvozo.gogonetpastv.scheduler.crypto.TokenCipher;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 *
 * 描述：相应转换器
 */
public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  private final TypeAdapter<T> adapter;

  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // string() reads the full body and closes it, so it cannot be read again.
    String text = value.string();
    text = TokenCipher.decrypt(text);
    if(AppApplication.isTestBuild){
      Logger.d(text);
    }
    return adapter.fromJson(text);
  }
}
