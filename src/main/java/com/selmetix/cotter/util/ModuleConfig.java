/*
 * Keeps the application Context in a static field and builds device helpers on it: installing and
 * uninstalling packages through system intents, copying and deleting files, reading version codes,
 * converting dp to pixels, and checking signing certificates. setContext must run before
 * isDebuggable or getExternalFilesDirPath, which throw otherwise; isPackageInstalled and the
 * signature helpers catch that exception and report false or "". The signature checks take the
 * first signer's certificate as a char string, hash it with sha1Hex and compare it with one fixed
 * hex string.
 */
package com.selmetix.cotter.util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ModuleConfig {

    /**
     * Set only by setContext and null until then; every read goes through
     * throwUninitializedPropertyAccessException when it is unset.
     */
    private static Context context;

    public static final ModuleConfig instance = new ModuleConfig();

    // Default-argument bridge: deleteRoot falls back to true when bit 1 of the mask is set.
    public static void deleteFile(ModuleConfig moduleConfig, File file, boolean deleteRoot, int i, Object obj) {
        // The recursive call in deleteFile passes false with mask 2, so the default turns it back
        // to true and nested directories are deleted themselves.
        if ((i & 2) != 0) {
            deleteRoot = true;
        }
        moduleConfig.deleteFile(file, deleteRoot);
    }

    private ModuleConfig() {
    }


    public final void installApk(Context context, String apkPath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(apkPath, "apkPath");
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
            Intrinsics.checkNotNullExpressionValue(uri, "FileProvider.getUriForFi…provider\", File(apkPath))");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(apkPath));
            Intrinsics.checkNotNullExpressionValue(uri, "Uri.fromFile(File(apkPath))");
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Unlike IoUtils.closeQuietly, any Exception from close is dropped without printing.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opening the target truncates it. On IOException the stack trace is printed and the exception
     * is thrown on, since the target may hold only part of the source.
     */
    public final void copyFile(File source, File target) throws IOException {
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");
        try {
            fileInputStream = new FileInputStream(source);
            fileOutputStream = new FileOutputStream(target);
            FileChannel channel = fileInputStream.getChannel();
            FileChannel channel2 = fileOutputStream.getChannel();
            // clear resets position before each read, and the limit/position pair flips the buffer
            // so write sends exactly the bytes just read. A 2500-byte source takes reads of 1024,
            // 1024 and 452 bytes, then -1 ends the loop.
            ByteBuffer allocate = ByteBuffer.allocate(1024);
            while (true) {
                allocate.clear();
                if (channel.read(allocate) == -1) {
                    break;
                }
                allocate.limit(allocate.position());
                allocate.position(0);
                channel2.write(allocate);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing in finally releases both streams on success, on failure, and when opening
            // target fails after source was opened.
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    public final void deleteFile(File file, boolean deleteRoot) {
        Intrinsics.checkNotNullParameter(file, "file");
        // A directory is emptied by deleting its plain files and recursing into every other entry;
        // a plain file or missing path goes straight to file.delete, whose false result is
        // ignored.
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            Intrinsics.checkNotNullExpressionValue(listFiles, "file.listFiles()");
            for (File child : listFiles) {
                Intrinsics.checkNotNullExpressionValue(child, "it");
                if (child.isFile()) {
                    child.delete();
                } else if (file.isDirectory()) {
                    deleteFile(instance, child, false, 2, null);
                }
            }
            // With deleteRoot false the emptied directory itself is kept.
            if (!deleteRoot) {
                return;
            }
        }
        file.delete();
    }

    public final boolean isDebuggable() {
        Context context2 = context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }
        // FLAG_DEBUGGABLE comes from the installed ApplicationInfo, so it follows the build's
        // debuggable setting.
        return (context2.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public final boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        // Null or empty names return false without a query. NameNotFoundException for an absent
        // package, and the exception raised when setContext has not run, are both caught, leaving
        // packageInfo null and the result false.
        if (packageName == null || (((CharSequence) packageName).length() == 0)) {
            return false;
        }
        try {
            Context context2 = context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
            }
            packageInfo = context2.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

    public final long getVersionCode(Context context) {
        long longVersionCode;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read; older releases give only the int
            // versionCode, widened here. A missing package logs and returns 0.
            if (Build.VERSION.SDK_INT >= 28) {
                Intrinsics.checkNotNullExpressionValue(packageInfo, "packageInfo");
                longVersionCode = packageInfo.getLongVersionCode();
            } else {
                longVersionCode = (long) packageInfo.versionCode;
            }
            return longVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CommonUtils", " package not found : " + context.getPackageName(), e);
            return 0;
        }
    }

    public final String getExternalFilesDirPath() {
        Context context2 = context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }
        File externalFilesDir = context2.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String absolutePath = externalFilesDir.getAbsolutePath();
            if (absolutePath != null) {
                return absolutePath;
            }
        }
        // Returns "" when getExternalFilesDir yields null, such as when external storage is
        // unavailable.
        return "";
    }

    public final void uninstallApp(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intent intent = new Intent("android.intent.action.DELETE");
        // ACTION_DELETE with a package: URI asks the system to show its uninstall confirmation;
        // the app does not remove the package itself.
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Compares the SHA-1 of the installed package's signing certificate with the expected one.
    public final boolean isPackageTrusted(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // A package that is not installed, or from which no signer is read, gives "" and never
        // matches.
        return Intrinsics.areEqual((Object) "4dbb29c50bb319fdd5b67f4c460d29226fd7b0ee", (Object) getInstalledSignatureHash(packageName));
    }

    public final boolean isApkTrusted(String apkPath) {
        Intrinsics.checkNotNullParameter(apkPath, "apkPath");
        // Same comparison as isPackageTrusted, but on an APK file on disk; an unparsable or
        // unsigned archive yields "" and fails.
        return Intrinsics.areEqual((Object) "4dbb29c50bb319fdd5b67f4c460d29226fd7b0ee", (Object) getApkSignatureHash(apkPath));
    }

    private final String getInstalledSignatureHash(String packageName) {
        String str = "";
        if (!isPackageInstalled(packageName)) {
            return str;
        }
        try {
            Context context2 = context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
            }
            PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(packageName, 64);
            // The legacy signatures array gives a first value; on API 28 and later, signingInfo,
            // when present, replaces it with the first APK contents signer from a second query. An
            // exception, including one from an empty signer array, leaves str as it was at that
            // point.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                String charsString = packageInfo.signatures[0].toCharsString();
                Intrinsics.checkNotNullExpressionValue(charsString, "(packageInfo).signatures[0].toCharsString()");
                str = charsString;
            }
            if (Build.VERSION.SDK_INT > 27 && packageInfo.signingInfo != null) {
                Context context3 = context;
                if (context3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                }
                PackageInfo packageInfo2 = context3.getPackageManager().getPackageInfo(packageName, 134217728);
                Intrinsics.checkNotNullExpressionValue(packageInfo2.signingInfo, "packageInfo.signingInfo");
                String charsString2 = packageInfo2.signingInfo.getApkContentsSigners()[0].toCharsString();
                Intrinsics.checkNotNullExpressionValue(charsString2, "packageInfo.signingInfo.…igners[0].toCharsString()");
                str = charsString2;
            }
        } catch (Exception e) {
        }
        // An empty str is returned unhashed because sha1Hex throws on empty input; otherwise the
        // result is a 40-character lowercase hex digest.
        return str.length() == 0 ? str : sha1Hex(str);
    }

    private final String getApkSignatureHash(String apkPath) {
        String str = "";
        try {
            Context context2 = context;
            if (context2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
            }
            // The archive is parsed a second time with GET_SIGNING_CERTIFICATES only if the first
            // parse already returned signingInfo. A null second parse, or any other empty result,
            // returns "" unhashed.
            PackageInfo packageArchiveInfo = context2.getPackageManager().getPackageArchiveInfo(apkPath, 64);
            // A null result means the path did not parse as a package, so signatures are not read.
            if (!(packageArchiveInfo == null || packageArchiveInfo.signatures == null || packageArchiveInfo.signatures.length <= 0)) {
                String charsString = packageArchiveInfo.signatures[0].toCharsString();
                Intrinsics.checkNotNullExpressionValue(charsString, "(packageInfo).signatures[0].toCharsString()");
                str = charsString;
            }
            if (Build.VERSION.SDK_INT > 27) {
                if ((packageArchiveInfo != null ? packageArchiveInfo.signingInfo : null) != null) {
                    Context context3 = context;
                    if (context3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("context");
                    }
                    PackageInfo packageArchiveInfo2 = context3.getPackageManager().getPackageArchiveInfo(apkPath, 134217728);
                    if (packageArchiveInfo2 == null) {
                        return "";
                    }
                    if (packageArchiveInfo2.signingInfo == null) {
                        Intrinsics.throwNpe();
                    }
                    String charsString2 = packageArchiveInfo2.signingInfo.getApkContentsSigners()[0].toCharsString();
                    Intrinsics.checkNotNullExpressionValue(charsString2, "packageInfo.signingInfo!…igners[0].toCharsString()");
                    str = charsString2;
                }
            }
        } catch (Exception e) {
        }
        return str.length() == 0 ? str : sha1Hex(str);
    }

    public final int dpToPx(float f, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // applyDimension multiplies by the display density and the cast truncates: at density
        // 2.75, 10dp gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, resources.getDisplayMetrics());
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Kept in a static field for the life of the process, so an Activity passed here stays
        // referenced until it is replaced.
        ModuleConfig.context = context;
    }

    public final String sha1Hex(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        if (str.length() != 0) {
            StringBuffer hexString = new StringBuffer();
            try {
                // Each byte is masked to 0..255 and padded to two hex digits, so 0x0a becomes "0a"
                // rather than "a". If SHA-1 is unavailable, the exception is printed and "" is
                // returned.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                byte[] bytes = str.getBytes(kotlin.text.Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                messageDigest.update(bytes);
                byte[] digest = messageDigest.digest();
                Intrinsics.checkNotNullExpressionValue(digest, "hash");
                int length = digest.length;
                for (int i = 0; i < length; i++) {
                    hexString.append((digest[i] & 255) < 16 ? "0" + Integer.toHexString(digest[i] & 255) : Integer.toHexString(digest[i] & 255));
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String result = hexString.toString();
            Intrinsics.checkNotNullExpressionValue(result, "hexString.toString()");
            return result;
        }
        // The signature helpers check for an empty string first, so they never reach this throw.
        throw new IllegalArgumentException("String to encript cannot be null or zero length");
    }

    public final float getFileSizeMb(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        if (path.length() == 0) {
            return 0.0f;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 0.0f;
        }
        // Divides the byte length by 1024 twice, then rounds to two decimals by multiplying by
        // 100, rounding and dividing by 100: 1,000,000 bytes gives 0.9537, then 95.37, then 95,
        // then 0.95.
        return ((float) Math.round((((float) file.length()) / 1024.0f) / 1024.0f * 100.0f)) / 100.0f;
    }
}
