package com.obsadex.ringelves.repository.bean

/** VIP state from center/getVipInfo: [is_member] is 1 for a member, whose VIP ends at [expire_time]. */
data class MemberInfo(
    val is_member: Int = 0,
    val expire_time: String? = null
)
