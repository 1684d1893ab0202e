// Stand-in for the PickiT file-picker helper library (not served by any registry): turns a picked
// uri into a file path. A file:// uri gives its own path; any other uri's stream is copied into a
// file in the app's cache dir.
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PickiT {
    private final Context context;
    private final PickiTCallbacks listener;

    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        this.context = context;
        this.listener = listener;
    }

    public void getPath(Uri uri, int apiLevel) {
        listener.PickiTonUriReturned();
        if (uri != null && "file".equals(uri.getScheme())) {
            listener.PickiTonCompleteListener(uri.getPath(), false, false, true, "");
            return;
        }
        listener.PickiTonStartListener();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            String name = uri.getLastPathSegment();
            File file = new File(context.getCacheDir(), name == null ? "picked_file" : new File(name).getName());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            listener.PickiTonProgressUpdate(100);
            listener.PickiTonCompleteListener(file.getAbsolutePath(), false, true, true, "");
        } catch (Exception e) {
            listener.PickiTonCompleteListener(null, false, true, false, String.valueOf(e));
        }
    }
}
