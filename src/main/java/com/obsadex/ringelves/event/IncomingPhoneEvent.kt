package com.obsadex.ringelves.event

/** Posted on EventBus when a call starts ringing (with its number) or ends. */
data class IncomingPhoneEvent(val isIncoming: Boolean, val phoneNumber: String = "")
