// Stand-in for the maker's base library (com.cssq.base): typed reads and writes on the default
// MMKV store.
package com.cssq.base.util

import com.tencent.mmkv.MMKV

object MMKVUtil {
    fun save(key: String, value: Any) {
        val kv = MMKV.defaultMMKV()
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            else -> kv.encode(key, value.toString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val kv = MMKV.defaultMMKV()
        return when (default) {
            is Boolean -> kv.decodeBool(key, default)
            is Int -> kv.decodeInt(key, default)
            is Long -> kv.decodeLong(key, default)
            is Float -> kv.decodeFloat(key, default)
            else -> kv.decodeString(key, default as String?)
        } as T
    }
}
