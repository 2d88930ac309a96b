/*
 * Wraps singers under list, which defaults to an empty list.
 */
package com.obsadex.ringelves.repository.bean

data class SingersBean(
    val list: List<Singer> = emptyList()
)
