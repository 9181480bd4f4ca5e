/*
 * Keeps one Volley request queue for the whole process behind a lazily created singleton.
 * getInstance builds the manager on its first call, and the queue itself is built from the
 * application context only when addRequest first runs. Every request added gets the same retry
 * policy.
 */
package com.epson.nenga.popup;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RequestManager {

    private static volatile RequestManager instance;
    public static final Companion Companion = new Companion();

    // The request queue is created on first use
    private final Lazy<RequestQueue> queue;

    public RequestManager(Context context) {
        this.queue = LazyKt.lazy(() -> createQueue(context));
    }

    private final RequestQueue getQueue() {
        return this.queue.getValue();
    }

    private static final RequestQueue createQueue(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    public final void addRequest(Request<?> req) {
        // 60-second initial timeout, at most one retry, backoff multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        getQueue().add(req);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked locking on the volatile field: only the first caller's context is kept,
         * and later contexts are ignored.
         */
        public final RequestManager getInstance(Context context) {
            RequestManager manager = instance;
            if (manager == null) {
                synchronized (this) {
                    manager = instance;
                    if (manager == null) {
                        manager = new RequestManager(context);
                        instance = manager;
                    }
                }
            }
            return manager;
        }
    }
}
