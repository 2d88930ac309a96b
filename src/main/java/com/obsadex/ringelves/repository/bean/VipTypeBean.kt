/*
 * Holds which VIP kind is meant, the colour-ring kind unless another is given.
 */
package com.obsadex.ringelves.repository.bean

data class VipTypeBean(
    val typeEnum: VipTypeEnum = VipTypeEnum.CL
)
