package com.selmetix.cotter.db.entity

import android.content.ContentValues
import com.selmetix.cotter.db.box.BoxManager

/**
 * Writes rows of BoxManager's table, so BoxManager.init must have run first.
 */
object AppInfoEntityDao {

    fun insert(entity: AppInfoEntity): Long {
        val values = ContentValues()
        values.put("package_name", entity.packageName)
        values.put("label", entity.label)
        values.put("patched_apk_path", entity.patchedApkPath)
        values.put("version_name", entity.versionName)
        values.put("version_code", entity.versionCode)
        // Returns the new row id, or -1 when the insert fails. Nothing checks for duplicates, so
        // one package can have several rows.
        return BoxManager.database.insert(BoxManager.TABLE_APP_INFO, null, values)
    }

    fun deleteAll(): Int {
        // A null where clause deletes every row. Returns how many rows were removed.
        return BoxManager.database.delete(BoxManager.TABLE_APP_INFO, null, null)
    }
}
