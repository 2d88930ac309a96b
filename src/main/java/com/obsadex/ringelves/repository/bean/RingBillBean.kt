package com.obsadex.ringelves.repository.bean

/** A ring-sheet row in the sheet lists: a sheet ([count] rings, cover [icon]) or the CREATE cell. */
data class RingBillBean(
    val type: RingBillTypeEnum = RingBillTypeEnum.RING_BILL,
    val id: String = "",
    val name: String? = null,
    val count: String? = null,
    val icon: String? = null,
    val intro: String? = null
)
