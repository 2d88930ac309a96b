/*
 * Stores search terms with one row per name, running on the IO dispatcher. Inserting a name that
 * already exists removes the old row before adding the new one.
 */
package com.obsadex.ringelves.db.manager

import com.obsadex.ringelves.db.daobase.getDatabase
import com.obsadex.ringelves.db.table.SearchHistoryEntity
import com.cssq.base.util.LogUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SearchHistoryRepository {
    suspend fun queryAll() = withContext(Dispatchers.IO) {
        getDatabase().searchHistoryDao().getAll()
    }

    suspend fun insert(entity: SearchHistoryEntity) {
        withContext(Dispatchers.IO) {
            getDatabase().searchHistoryDao().findByName(entity.name)?.let {
                LogUtil.d("dev","删除数据：${Gson().toJson(it)}")
                getDatabase().searchHistoryDao().delete(it)
            }
            getDatabase().searchHistoryDao().insert(entity)
            // keep at most 10 search entries
            val count = getDatabase().searchHistoryDao().count()
            // Only one row is removed per insert. This holds the limit because each insert adds at
            // most one net row: 11 rows become 10 once the row that findFirst returns is deleted.
            if (count > 10) {
                getDatabase().searchHistoryDao().findFirst()?.let {
                    getDatabase().searchHistoryDao().delete(it)
                }
            }
        }
    }
}
