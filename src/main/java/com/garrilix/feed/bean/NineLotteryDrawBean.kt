package com.garrilix.feed.bean

/** A lottery draw's answer: the cell drawn (-1 when no chance was left), the money won and the balance after it. */
class NineLotteryDrawBean(val cell: Int = -1, val money: String? = null, val balance: String? = null)
