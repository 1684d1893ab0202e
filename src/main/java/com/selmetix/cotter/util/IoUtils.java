package com.selmetix.cotter.util;

import a.f.a.a_2;
import a.f.b.j;
import a.f.b.k;
import a.s;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    /**
     * Tries the Chrome package first. If no activity can handle that, the caller's fallback runs;
     * with no fallback, the URL is reopened with no package set. Any failure of that second
     * attempt is ignored because its fallback is null.
     */
    public static final void openChrome(Context $this$openChrome, String url, a_2<s> fallback) {
        j.c($this$openChrome, "$this$openChrome");
        j.c(url, "url");
        // Runs the caller's fallback, or opens the default browser when none is given.
        final class ChromeFallback extends k implements a_2 {
            ChromeFallback() {
                super(0);
            }

            public final void launchFallback() {
                a_2 callback = fallback;
                if (callback == null || (s) callback.invoke() == null) {
                    IoUtils.openBrowser($this$openChrome, null, url, null, 4, null);
                    s unit = s.a;
                }
            }

            @Override
            public Object invoke() {
                launchFallback();
                return s.a;
            }
        }
        openBrowser($this$openChrome, "com.android.chrome", url, (a_2<s>) new ChromeFallback());
    }

    public static final void openBrowser(Context $this$openBrowser, String packageName, String url, a_2<s> fallback) {
        j.c($this$openBrowser, "$this$openBrowser");
        j.c(url, "url");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // A null package leaves the intent unrestricted, so any app that handles the URL may
            // open it.
            intent.setPackage(packageName);
            intent.addFlags(268435456);
            $this$openBrowser.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (fallback != null) {
                s result = fallback.invoke();
            }
        }
    }

    // Default-argument bridge: fallback becomes null when bit 2 of the mask is set.
    public static void openBrowser(Context context, String packageName, String url, a_2 fallback, int i, Object obj) {
        if ((i & 4) != 0) {
            fallback = null;
        }
        openBrowser(context, packageName, url, fallback);
    }

    /**
     * Unlike ModuleConfig.closeQuietly, this catches only IOException and prints it.
     */
    public static final void closeQuietly(Closeable $this$closeQuietly) {
        if ($this$closeQuietly != null) {
            try {
                $this$closeQuietly.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
