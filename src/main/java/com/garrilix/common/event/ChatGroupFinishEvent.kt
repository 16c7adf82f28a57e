package com.garrilix.common.event

/** A finished ad started by the chat group page [pageHash]: its event [type], ad type and action. */
class ChatGroupFinishEvent(val pageHash: Int, val type: Int, val adType: Int, val action: String?)
