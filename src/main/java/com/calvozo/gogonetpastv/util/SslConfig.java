/*
 * Builds the TLS pieces an HTTP client needs, a socket factory and its matching trust manager,
 * from the platform's default trust store. create initialises a TrustManagerFactory with a null
 * KeyStore, which selects the system's default CA certificates. It then picks an X509TrustManager
 * from the factory and builds a TLS SSLContext around that single manager. Both results come back
 * together in Result, so a client receives a matching pair.
 */
package com.calvozo.gogonetpastv.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for the API clients: the platform's default trust.
 */
public class SslConfig {
    public static class Result {
        public final SSLSocketFactory socketFactory;
        public final X509TrustManager trustManager;

        Result(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
            this.socketFactory = socketFactory;
            this.trustManager = trustManager;
        }
    }

    public static Result create() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // If the factory returns more than one X509TrustManager, the loop keeps the last one.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return new Result(context.getSocketFactory(), trustManager);
        } catch (GeneralSecurityException e) {
            // Failures in algorithm lookup or initialisation are rethrown as the unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
