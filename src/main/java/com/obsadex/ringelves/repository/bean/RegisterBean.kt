package com.obsadex.ringelves.repository.bean

/** [is_register] is 1 when the mobile number already has an account. */
data class RegisterBean(
    val is_register: Int = 0
)
