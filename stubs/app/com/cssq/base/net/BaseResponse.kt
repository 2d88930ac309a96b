// Stand-in for the maker's base library (com.cssq.base): the ring API's reply wrapper.
package com.cssq.base.net

class BaseResponse<out T>(val code: Int = 0, val msg: String = "", val data: T? = null)
