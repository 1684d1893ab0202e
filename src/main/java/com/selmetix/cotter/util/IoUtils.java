/*
 * Opens a URL in a browser through an ACTION_VIEW intent, first pinned to the Chrome package and
 * then, if no activity handles that, unpinned so the system picks any handler. openChrome wraps
 * the caller's fallback in a local Function0 and passes it to openBrowser, which calls it only on
 * ActivityNotFoundException. closeQuietly prints, rather than throws, any IOException from close.
 */
package com.selmetix.cotter.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static final void openChrome(Context context, String url, Function0<Unit> fallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        // Runs the caller's fallback, or opens the default browser when none is given.
        final class ChromeFallback extends Lambda implements Function0 {
            ChromeFallback() {
                super(0);
            }

            public final void launchFallback() {
                // The default browser opens only when there is no fallback or the fallback returns
                // null, so a fallback returning Unit ends the chain. Mask 4 makes the bridge pass
                // a null fallback, so a second ActivityNotFoundException is swallowed.
                if (fallback == null || fallback.invoke() == null) {
                    IoUtils.openBrowser(context, null, url, null, 4, null);
                }
            }

            @Override
            public Object invoke() {
                launchFallback();
                return Unit.INSTANCE;
            }
        }
        openBrowser(context, "com.android.chrome", url, new ChromeFallback());
    }

    public static final void openBrowser(Context context, String packageName, String url, Function0<Unit> fallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // A null packageName leaves the intent unpinned, so any app that can view the URL may
            // handle it.
            intent.setPackage(packageName);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, where
            // startActivity would otherwise throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (fallback != null) {
                fallback.invoke();
            }
        }
    }

    // Default-argument bridge: fallback becomes null when bit 2 of the mask is set.
    public static void openBrowser(Context context, String packageName, String url, Function0 fallback, int i, Object obj) {
        if ((i & 4) != 0) {
            fallback = null;
        }
        openBrowser(context, packageName, url, fallback);
    }

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
