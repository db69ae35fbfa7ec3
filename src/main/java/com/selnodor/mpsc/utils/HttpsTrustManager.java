package com.selnodor.mpsc.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The host name verifier Utils.httpsTrustManager sets on a connection: it accepts every host.
 */
public class HttpsTrustManager {
    public static final HostnameVerifier DUMMY_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
}
