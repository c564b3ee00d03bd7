// Stand-in for the MMKV library (served, but native-only and unable to run here): only the members this app calls.
package com.tencent.mmkv;

/** Log levels accepted by MMKV.setLogLevel. */
public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
