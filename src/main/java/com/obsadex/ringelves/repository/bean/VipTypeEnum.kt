package com.obsadex.ringelves.repository.bean

/** VIP kinds: CL colour-ring VIP, JL app VIP. */
enum class VipTypeEnum {
    CL,
    JL
}
