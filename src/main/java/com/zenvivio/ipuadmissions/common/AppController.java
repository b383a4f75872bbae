package com.zenvivio.ipuadmissions.common;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every screen uses.
 */
public class AppController extends Application {

    /**
     * Setting: when this system property holds a base address such as http://127.0.0.1:8080, each
     * request's scheme and host are replaced with it. Unset, requests go out as written.
     */
    public static final String API_BASE_PROPERTY = "ipu.api.base";

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null before the application's onCreate.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use, then reused by every request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every request, so a change takes effect without a new queue.
                    String base = System.getProperty(API_BASE_PROPERTY);
                    if (base == null || base.isEmpty()) {
                        return originalUrl;
                    }
                    int path = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                    return base + (path < 0 ? "" : originalUrl.substring(path));
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets the queue's cancelAll(tag) cancel every request of that kind.
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
