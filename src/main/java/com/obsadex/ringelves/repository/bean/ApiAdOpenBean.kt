package com.obsadex.ringelves.repository.bean

/** Advert switch reply; [stauts] (misspelt as in the JSON) is handed to AdConfig2.setStatus. */
data class ApiAdOpenBean(
    val stauts: Int = 0
)
