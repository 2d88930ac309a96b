// Stand-in for MMKV's log level (MMKV is native code and does not load under Robolectric).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
