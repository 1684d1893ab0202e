/*
 * Reads and rewrites a plain-text module list on external storage. readModules turns each
 * non-blank line into a package name by dropping a leading '#' and everything from the next '#'
 * on. setModuleEnabled and retainModules both go through rewriteLines: each line is handed to a
 * line writer that decides what goes into an in-memory buffer, then the buffer replaces the file
 * via a temporary copy. appendModules adds entries at the end without reading the file. Errors are
 * printed and not rethrown, so only readModules reports failure, by returning null.
 */
package com.selmetix.cotter.modules

import android.os.Environment
import com.selmetix.cotter.util.IoUtils
import com.selmetix.cotter.util.LogUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.CharArrayWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Writer

/**
 * Data access for the on-disk "modules.list" file under
 * [Environment.getExternalStorageDirectory]/xposed_config. Entries are
 * appended as `first#second`; a leading '#' marks the module as disabled.
 */
object ModuleListStore {
    /**
     * Resolved once, when the object is first used, and shared by every method below.
     */
    private val storageRoot = Environment.getExternalStorageDirectory().absolutePath

    /**
     * @param skipDisabled when true, only enabled modules (no leading '#')
     *        are returned; when false, all modules are returned.
     */
    fun readModules(skipDisabled: Boolean): List<String>? {
        // Null means the file is missing or unreadable, while an empty list means it holds no
        // entries.
        val moduleList = File(storageRoot, "xposed_config/modules.list")
        if (!moduleList.exists()) return null
        if (!moduleList.parentFile.exists()) moduleList.parentFile.mkdirs()
        val fileContent = arrayListOf<String>()
        var inputStream: FileInputStream? = null
        var reader: BufferedReader? = null
        try {
            inputStream = FileInputStream(moduleList)
            reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // readLine strips the line ending, so the assertion holds inside the loop, and
                // trimming makes indented or space-only lines count as blank.
                var mLine = line
                mLine = mLine!!.trim()
                LogUtils.instance.logDebug("ModuleFileDataMgr", " modulePackageName = $mLine" + "  thread=" + Thread.currentThread().name)
                if (mLine.isEmpty()) continue
                if (mLine.startsWith("#") && skipDisabled) continue
                // Drop the disabled marker and anything after the package name
                if (mLine.startsWith("#")) {
                    mLine = mLine.substring(1)
                }
                // For "#com.a#Label" with skipDisabled false this gives "com.a#Label", then index
                // 5, then "com.a". A line left starting with '#' after the marker is removed has
                // index 0 and is kept whole.
                val separatorIndex = mLine.indexOf("#")
                if (separatorIndex > 0) {
                    mLine = mLine.substring(0, separatorIndex)
                }
                LogUtils.instance.logDebug("ModuleFileDataMgr", " load xposed_module.txt file result,  modulePackageName -> $mLine")
                fileContent.add(mLine)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            IoUtils.closeQuietly(inputStream)
            IoUtils.closeQuietly(reader)
        }
        return fileContent
    }

    /**
     * Keeps only lines whose entry name equals the first element of some pair. Blank lines fail
     * matchesEntry and are dropped, so the rewritten file holds just the kept entries, each
     * preceded by two newlines.
     */
    private class FilterLineWriter(private val packageNameList: List<Pair<String, String>>) : (String, Writer) -> Unit {
        override fun invoke(line: String, writer: Writer) {
            if (matchesEntry(packageNameList, line)) {
                writer.write("\n\n" + line)
            }
        }
    }

    /**
     * Disabling turns "com.a#X" into "#com.a#X", and enabling turns "#com.a#X" back into
     * "com.a#X". Lines for other packages are copied unchanged, while blank lines are not written.
     */
    private class ToggleLineWriter(private val enabled: Boolean, private val packageName: String) : (String, Writer) -> Unit {
        override fun invoke(line: String, writer: Writer) {
            if (line.isEmpty()) return
            @Suppress("NAME_SHADOWING") var line = line
            if (!enabled && entryName(line) == packageName && !line.startsWith("#"))
                line = "#$line"
            else if (enabled && entryName(line) == packageName && line.startsWith("#"))
                line = line.substring(1, line.length)
            writer.write("\n\n" + line)
        }
    }


    /**
     * The whole file is held in memory before anything is written. A missing list leaves nothing
     * to rewrite, so no file is created.
     */
    private fun rewriteLines(writerUpdater: (String, Writer) -> Unit) {
        val moduleList = File(storageRoot, "xposed_config/modules.list")
        if (!moduleList.exists()) return

        var fileReader: FileReader? = null
        var reader: BufferedReader? = null
        var writerBuffer: CharArrayWriter? = null
        var writer: FileWriter? = null
        try {
            fileReader = FileReader(moduleList)
            reader = BufferedReader(fileReader)
            writerBuffer = CharArrayWriter()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // The writer receives the raw line, untrimmed, and may write nothing for it.
                writerUpdater.invoke(line!!, writerBuffer)
            }
            // Written beside the list and moved over it, so a failed write leaves the old list whole
            val tempList = File(moduleList.path + ".tmp")
            writer = FileWriter(tempList)
            writerBuffer.writeTo(writer)
            writer.close()
            if (!tempList.renameTo(moduleList)) throw IOException("Cannot replace $moduleList")
            writerBuffer.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            IoUtils.closeQuietly(fileReader)
            IoUtils.closeQuietly(reader)
            IoUtils.closeQuietly(writerBuffer)
            IoUtils.closeQuietly(writer)
        }
    }

    /**
     * An empty list matches every line, though retainModules returns before that case can reach
     * here.
     */
    private fun matchesEntry(list: List<Pair<String, String>>, s: String): Boolean {
        if (list.isEmpty()) return true
        if (s.isEmpty()) return false
        return list.any { entryName(s) == it.first }
    }

    /** The package name of a list line: without the disabled marker and what follows its '#'. */
    private fun entryName(line: String) = line.trim().removePrefix("#").substringBefore("#")


    fun setModuleEnabled(packageName: String, enabled: Boolean) {
        if (packageName.isEmpty()) return
        rewriteLines(ToggleLineWriter(enabled, packageName))
    }

    /**
     * The file is opened in append mode and created if absent. No check for duplicates is made, so
     * a package already listed gains a second line.
     */
    fun appendModules(packageNameList: List<Pair<String, String>>) {
        if (packageNameList.isEmpty()) return

        val moduleList = File(storageRoot, "xposed_config/modules.list")
        if (!moduleList.parentFile.exists()) {
            moduleList.parentFile.mkdirs()
        }

        var fileOutputStream: FileOutputStream? = null
        var outputStream: BufferedWriter? = null
        try {
            fileOutputStream = FileOutputStream(moduleList, true)
            outputStream = BufferedWriter(OutputStreamWriter(fileOutputStream))
            for ((first, second) in packageNameList) {
                // The leading blank line keeps the new entry apart from the last one, even when
                // the file does not end in a newline.
                outputStream.write("\n\n" + first + "#" + second)
            }

            outputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            IoUtils.closeQuietly(fileOutputStream)
            IoUtils.closeQuietly(outputStream)
        }
    }

    fun retainModules(packageNameList: MutableList<Pair<String, String>>) {
        // An empty list leaves the file unchanged rather than clearing it.
        if (packageNameList.isEmpty()) return
        rewriteLines(FilterLineWriter(packageNameList))
    }
}
