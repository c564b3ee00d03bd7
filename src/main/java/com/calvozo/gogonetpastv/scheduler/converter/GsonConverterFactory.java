package com.calvozo.gogonetpastv.scheduler.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * <p>描述：自定义转换器</p>
 */
public class GsonConverterFactory extends Converter.Factory {


    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON
     * and decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create() {
        // Each call makes a fresh default Gson, so every Retrofit built by DomainDetector gets its
        // own factory and Gson.
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Fail at construction so a null Gson never reaches the converters.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;

    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Retrofit passes only a Type, so the adapter is cast to TypeAdapter<Object>. The cast is
        // unchecked and relies on the adapter matching that type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // The parsed text is decrypted first; see GsonResponseBodyConverter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, (TypeAdapter<Object>) adapter);
    }
}
