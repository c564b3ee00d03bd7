/*
 * init hands the saved entrance list to a new thread that probes the entries one after another,
 * each waiting up to 3 s, and replaces result whenever a connect beats the best so far; getResult
 * reads it from any thread.
 */
package com.calvozo.gogonetpastv.core.detection;

import com.calvozo.gogonetpastv.api.model.start.Delay;
import com.calvozo.gogonetpastv.data.AppSingletons;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Measures, in the background, the TCP connect delay to each saved entrance ("host:port") and keeps
 * the fastest.
 */
public class DetectionManager {
    private static final int TIMEOUT_MS = 3000;
    /**
     * volatile, and each better value is a fresh object, so readers on other threads see a
     * complete Delay.
     */
    private volatile Delay result;

    public void init() {
        final ArrayList<String> entrances = AppSingletons.getSettings().getEntranceInfo();
        if (entrances == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String entrance : entrances) {
                    int colon = entrance.lastIndexOf(':');
                    if (colon < 0) continue;
                    String ip = entrance.substring(0, colon);
                    int port = Integer.parseInt(entrance.substring(colon + 1));
                    long start = System.currentTimeMillis();
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
                    } catch (IOException e) {
                        // A refused or timed-out connect leaves result unchanged.
                        continue;
                    }
                    int delay = (int) (System.currentTimeMillis() - start);
                    // Delays of 80 then 40 then 60 ms leave 40.
                    if (result == null || delay < result.getDelay()) {
                        Delay measured = new Delay();
                        measured.setIp(ip);
                        measured.setPort(port);
                        measured.setDelay(delay);
                        result = measured;
                    }
                }
            }
        }, "DelayDetection").start();
    }

    /**
     * The fastest entrance measured so far, or null when none has answered yet.
     */
    public Delay getResult() {
        return result;
    }
}
