// Stand-in for the maker's start-up library (com.cssq.startover_lib): the aggregate ("black") ad
// state. No ad service is behind it, so it is never on.
package com.cssq.startover_lib

object StartoverAd {
    fun isBlackAdOn(): Boolean = false
    fun isBlackAdPending(): Boolean = false
    fun isBlackAdBlocked(): Boolean = false
}
