// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.utils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import retrofit2.HttpException;

/** Observable transformers for requests. */
public class RxUtils {
    /** Any other error. */
    private static final int UNKNOWN = 1000;
    /** Response body could not be parsed. */
    private static final int PARSE_ERROR = 1001;
    /** HTTP error status. */
    private static final int HTTP_ERROR = 1003;
    /** Timeout, refused or unreachable connection, or other I/O failure. */
    private static final int NETWORK_ERROR = 1006;

    /** Ends the stream when the provider is destroyed; a null provider leaves it unchanged. */
    public static <T> ObservableTransformer<T, T> bindToLifecycle(LifecycleProvider<?> provider) {
        if (provider == null) {
            return new ObservableTransformer<T, T>() {
                @Override
                public ObservableSource<T> apply(Observable<T> upstream) {
                    return upstream;
                }
            };
        }
        return provider.<T>bindToLifecycle();
    }

    /** Subscribes on the io scheduler and observes on the main thread. */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Turns every error into a ResponseThrowable carrying one of the codes above. */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable error) {
                        return Observable.error(toResponseThrowable(error));
                    }
                });
            }
        };
    }

    private static ResponseThrowable toResponseThrowable(Throwable error) {
        if (error instanceof ResponseThrowable) {
            return (ResponseThrowable) error;
        }
        int code;
        if (error instanceof HttpException) {
            code = HTTP_ERROR;
        } else if (error instanceof JsonParseException || error instanceof MalformedJsonException) {
            code = PARSE_ERROR;
        } else if (error instanceof IOException) {
            // SocketTimeoutException, ConnectException, UnknownHostException and other socket errors
            code = NETWORK_ERROR;
        } else {
            code = UNKNOWN;
        }
        return new ResponseThrowable(error, code);
    }
}
