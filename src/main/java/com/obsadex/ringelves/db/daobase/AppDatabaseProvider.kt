/*
 * Exposes the shared database, which is built lazily on first access.
 */
package com.obsadex.ringelves.db.daobase

import com.cssq.base.util.Utils

private val databaseLazy: Lazy<AppDatabase> = lazy { AppDatabase.getDatabase(Utils.getApp()) }

fun getDatabase(): AppDatabase {
    return databaseLazy.value
}
