/*
 * Reads and writes downloaded ring rows through the shared database. Each call moves onto the IO
 * dispatcher, so callers can use it from the main thread. insert keeps one row per title by
 * removing any matching row first.
 */
package com.obsadex.ringelves.db.manager

import com.obsadex.ringelves.db.daobase.getDatabase
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.cssq.base.util.LogUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RingDownloadRepository {

    suspend fun queryAll() = withContext(Dispatchers.IO) {
        getDatabase().ringDownloadDao().getAll()
    }

    suspend fun queryAllCount() = withContext(Dispatchers.IO) {
        getDatabase().ringDownloadDao().count()
    }

    suspend fun queryByMusicName(name: String) = withContext(Dispatchers.IO) {
        getDatabase().ringDownloadDao().findByTitle(name)
    }

    suspend fun insert(entity: RingDownloadEntity) {
        withContext(Dispatchers.IO) {
            // replace any earlier download with the same title
            queryByMusicName(entity.title)?.let {
                LogUtil.d("dev","删除数据：${Gson().toJson(it)}")
                getDatabase().ringDownloadDao().delete(it)
            }
            getDatabase().ringDownloadDao().insert(entity)
            // The full list is read again only so it can be logged after the insert.
            val list =  queryAll()
            LogUtil.d("dev","下载的数据：${Gson().toJson(list)}")
        }
    }
}
