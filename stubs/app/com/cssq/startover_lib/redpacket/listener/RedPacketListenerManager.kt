// Stand-in for the maker's start-up library (com.cssq.startover_lib): keeps the pages listening
// to the red-packet (reward) service.
package com.cssq.startover_lib.redpacket.listener

object RedPacketListenerManager {
    private val listeners = mutableListOf<RedPacketListener>()

    fun register(listener: RedPacketListener) {
        if (listener !in listeners) listeners += listener
    }
}
