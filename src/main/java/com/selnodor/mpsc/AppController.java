package com.selnodor.mpsc;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley queue every request goes through.
 * When the system property "mpsc.server" names a base URL (for example http://127.0.0.1:8765),
 * each request is sent to that base with its own path instead of the host written in the code.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String server = System.getProperty("mpsc.server");
                    if (server == null || server.isEmpty()) {
                        return originalUrl;
                    }
                    int path = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                    return server + (path < 0 ? "" : originalUrl.substring(path));
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addTorequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
