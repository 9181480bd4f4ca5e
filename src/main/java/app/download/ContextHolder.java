/*
 * Keeps one process-wide weak reference to an Android Context. Other code can fetch it later
 * without this holder keeping it alive, and getContext returns null when nothing was set or the
 * context has been collected.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class ContextHolder {
    private static WeakReference contextRef;
    public static final ContextHolder INSTANCE = new ContextHolder();

    private ContextHolder() {
    }

    public final Object getContext() {
        return (contextRef != null) ? ((Context)contextRef.get()) : null;
    }

    public final void setContext(Object context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Any argument that is not a Context is silently ignored, and any earlier reference stays
        // in place.
        if (context instanceof Context) {
            contextRef = new WeakReference(context);
        }
    }
}
