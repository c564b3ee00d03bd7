package com.calvozo.gogonetpastv.scheduler;

import io.reactivex.ObservableTransformer;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread.
 */
public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return RxUtils.schedulersTransformer();
    }
}
