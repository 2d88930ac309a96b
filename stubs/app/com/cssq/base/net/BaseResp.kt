// Stand-in for the maker's base library (com.cssq.base): the advert API's reply wrapper.
package com.cssq.base.net

class BaseResp<out T>(val code: Int, val msg: String, val data: T)
