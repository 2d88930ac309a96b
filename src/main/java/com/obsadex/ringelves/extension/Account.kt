package com.obsadex.ringelves.extension

import com.obsadex.ringelves.manager.UserManager

/** Login state and the checks of the phone-binding forms. */
fun isLoggedIn(): Boolean = UserManager.isLoggedIn()
fun String.isValidPhone(): Boolean = matches(Regex("1[3-9]\\d{9}"))
fun String.isValidCode(): Boolean = matches(Regex("\\d{4,6}"))
