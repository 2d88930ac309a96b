package com.obsadex.ringelves.repository.bean

/** The charging sound saved as JSON under MMKV "charge": downloaded file path and ring title. */
data class FreeRingsBean(
    val path: String = "",
    val name: String = ""
)
