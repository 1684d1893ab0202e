/*
 * Tests the ModuleConfig helpers one by one: SHA-1 hex digests, file sizes in megabytes, copying
 * and recursive deletion, and package and APK checks. It also covers the two intents that leave
 * the app: the install through the FileProvider and IoUtils.openChrome. File tests work in the
 * app's cache dir. The install test writes into the patched-APK dir, whose files the provider's
 * uri names under patched_apks.
 */
package com.selmetix.cotter.util

import android.content.Intent
import android.content.pm.Signature
import com.selmetix.cotter.TestApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ModuleConfigTest {
    private val context = RuntimeEnvironment.getApplication()
    private val config = ModuleConfig.instance

    @Test
    fun sha1HexGivesTheKnownDigestAndRefusesAnEmptyString() {
        // The expected value is the standard SHA-1 test vector for "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", config.sha1Hex("abc"))
        // An empty input is refused with an IllegalArgumentException rather than hashed.
        assertTrue(runCatching { config.sha1Hex("") }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun fileSizeInMbIsRoundedToTwoDecimals() {
        val file = File(context.cacheDir, "one-million.bin")
        file.writeBytes(ByteArray(1_000_000))
        // 1,000,000 / 1,048,576 is about 0.9537, which rounds to 0.95, so a megabyte here is
        // 1,048,576 bytes.
        assertEquals(0.95f, config.getFileSizeMb(file.path), 0f)
        // A missing file and an empty path both give 0 instead of throwing.
        assertEquals(0f, config.getFileSizeMb(File(context.cacheDir, "missing").path), 0f)
        assertEquals(0f, config.getFileSizeMb(""), 0f)
    }

    @Test
    fun copyFileCopiesOrThrows() {
        // it.toByte() wraps past 127, so the 3000 bytes repeat a 256-value cycle, and a copy that
        // shifted or dropped bytes would not match.
        val source = File(context.cacheDir, "source.bin").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val target = File(context.cacheDir, "target.bin")
        config.copyFile(source, target)
        assertTrue(source.readBytes().contentEquals(target.readBytes()))
        // A missing source surfaces as an IOException.
        assertTrue(runCatching { config.copyFile(File(context.cacheDir, "missing"), target) }.exceptionOrNull() is IOException)
    }

    @Test
    fun deleteFileEmptiesTheTreeAndRemovesTheRootOnlyWhenAsked() {
        val root = File(context.cacheDir, "tree")
        File(root, "a/b").mkdirs()
        File(root, "top.txt").writeText("x")
        File(root, "a/b/deep.txt").writeText("x")
        // With false, only the contents are removed, the nested a/b dirs included, and the root
        // stays.
        config.deleteFile(root, false)
        assertTrue(root.isDirectory)
        assertEquals(0, root.list()!!.size)
        config.deleteFile(root, true)
        assertFalse(root.exists())
    }

    @Test
    fun installedAndTrustedPackages() {
        val info = TestApps.install("com.example.signed", "Signed")
        // Setting a signature on the installed info does not make the package trusted, and having
        // none does not either.
        info.signatures = arrayOf(Signature("0123456789abcdef"))
        assertTrue(config.isPackageInstalled("com.example.signed"))
        assertFalse(config.isPackageInstalled("com.example.absent"))
        assertFalse(config.isPackageInstalled(""))
        assertFalse(config.isPackageTrusted("com.example.signed"))
        TestApps.install("com.example.unsigned", "Unsigned")
        assertFalse(config.isPackageTrusted("com.example.unsigned"))
        val notAnApk = File(context.cacheDir, "broken.apk").apply { writeText("not an archive") }
        // A file that is not a readable archive is not trusted.
        assertFalse(config.isApkTrusted(notAnApk.path))
    }

    @Test
    fun installApkSendsTheArchiveThroughTheFileProvider() {
        val apk = File(config.externalFilesDirPath, "app.apk")
        apk.writeText("apk")
        TestApps.clearFileProviderCache()
        config.installApk(context, apk.path)
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.selmetix.cotter.fileprovider/patched_apks/app.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The read grant lets the installer open the content uri.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun openChromeTriesChromeFirstThenTheDefaultBrowser() {
        // Unresolved intents throw, as on a device; the switch outlives the test, so it is reset.
        shadowOf(context).checkActivities(true)
        try {
            for (browser in listOf("com.example.browser", "com.android.chrome")) {
                // Browsers are added cumulatively. The first pass has only the other browser, so
                // no package is set and the default browser handles the link; the second pass adds
                // Chrome, which is then targeted by package.
                TestApps.addBrowser(browser)
                IoUtils.openChrome(context, "https://example.org/page", null)
                val intent = shadowOf(context).nextStartedActivity
                assertEquals(if (browser == "com.android.chrome") browser else null, intent.`package`)
                assertEquals("https://example.org/page", intent.dataString)
            }
        } finally {
            shadowOf(context).checkActivities(false)
        }
    }
}
