/*
 * Keeps the ring play history. Queries run on the IO dispatcher, and insert makes each musicId
 * appear once and caps the size of the table.
 */
package com.obsadex.ringelves.db.manager

import com.obsadex.ringelves.db.daobase.getDatabase
import com.obsadex.ringelves.db.table.RingHistoryEntity
import com.cssq.base.util.LogUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RingHistoryRepository {
    @Volatile
    private var lock = Any()
    suspend fun queryAll() = withContext(Dispatchers.IO) {
        getDatabase().ringHistoryDao().getAll()
    }

    suspend fun queryAllCount() = withContext(Dispatchers.IO) {
        getDatabase().ringHistoryDao().count()
    }

    suspend fun insert(entity: RingHistoryEntity) {
        withContext(Dispatchers.IO) {
            // The lock makes the find, delete, insert and trim run as one step within this
            // process. Two concurrent inserts for one musicId therefore cannot both miss the
            // existing row.
            synchronized(lock) {
                getDatabase().ringHistoryDao()
                    .findByMusicId(entity.musicId)?.let {
                        LogUtil.d("dev","删除最近历史：${Gson().toJson(it)}")
                        getDatabase().ringHistoryDao().delete(it)
                    }
                getDatabase().ringHistoryDao().insert(entity)
                // trim the history once it grows past 200 entries
                val count = getDatabase().ringHistoryDao().count()
                // One insert adds at most one net row, so deleting a single row is enough: 201
                // rows after the insert become 200.
                if (count > 200) {
                    getDatabase().ringHistoryDao().findFirst()?.let {
                        getDatabase().ringHistoryDao().delete(it)
                    }
                }
            }
        }
    }
}
