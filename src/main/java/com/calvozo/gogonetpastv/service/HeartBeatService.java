/*
 * Keeps the server session alive by sending a heart beat from a background thread. The static
 * volatile isRunning flag is both the start guard and the stop signal: onStartCommand starts the
 * loop only when the flag is false, other code ends the loop by clearing it, and the thread then
 * stops the service. Each beat reads the uid, mac, client version, saved ack and proxy id fresh
 * from the settings.
 */
package com.calvozo.gogonetpastv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvozo.gogonetpastv.api.model.BaseResponse;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatData;
import com.calvozo.gogonetpastv.api.model.heartbeat.HeartBeatRequest;
import com.calvozo.gogonetpastv.data.AppSingletons;
import com.calvozo.gogonetpastv.data.PreferenceStore;
import com.orhanobut.logger.Logger;

/**
 * Sends a heart beat with the saved ack at once and then every 30 s while isRunning; each reply's
 * ack is saved for the next one.
 */
public class HeartBeatService extends Service {
    /**
     * Cleared from other threads, for example by the speed-up page's stop; volatile lets the loop
     * see the change. The loop checks the flag only after its current sleep, so a stop can take up
     * to 30 s to take effect.
     */
    public static volatile boolean isRunning = false;
    private static final long INTERVAL_MS = 30000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while the loop is running adds no second thread.
        if (!isRunning) {
            isRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isRunning) {
                        beat();
                        try {
                            Thread.sleep(INTERVAL_MS);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    // Runs on the loop's own thread once the flag is cleared or the sleep is
                    // interrupted.
                    stopSelf();
                }
            }, "HeartBeat").start();
        }
        return START_STICKY;
    }

    private void beat() {
        PreferenceStore settings = AppSingletons.getSettings();
        HeartBeatRequest request = new HeartBeatRequest();
        // A missing user info or proxy config is sent as 0 instead of failing the beat.
        request.setUid(settings.getUserInfo() == null ? 0 : settings.getUserInfo().getUid());
        request.setMac(settings.getMac());
        request.setClient_version(settings.getClientVersion());
        request.setHeart_beat_ack(settings.getHeartBeatAck());
        request.setPid(settings.getProxyConfig() == null ? 0 : settings.getProxyConfig().getPid());
        try {
            // blockingFirst waits on this worker thread. A network error is thrown as a
            // RuntimeException and caught below, so one failed beat never ends the loop.
            BaseResponse<HeartBeatData> response = AppSingletons.getApiService().heartBeat(request).blockingFirst();
            if (response.isOk()) {
                settings.setHeartBeatAck(response.getData().getHeart_beat_ack());
            } else {
                Logger.d("Heart beat refused: %s", response.getMsg());
            }
        } catch (RuntimeException e) {
            Logger.d("Heart beat failed: %s", e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
