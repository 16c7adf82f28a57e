// Part of the backend stand-in: the chat group calls. Each group (1, 2, 3) keeps its messages and red
// envelopes; reds expire in real time and a take credits the shared balance once.
package com.garrilix.backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random

class ChatGroupRoutes(private val state: BackendState) {
    /** A message; a red (type 1) also has an id, hb_type, ad_status, amount and expiry time. */
    private class Msg(val type: Int, val name: String, val msg: String, val id: String = "", val hbType: Int = 0,
                      val adStatus: Int = 0, val amount: BigDecimal = BigDecimal.ZERO, val expireAt: Long = 0) {
        var taken = false
        var runOut = false
    }

    /** A group: [redsLeft] reds still to hand out, each open [expireSeconds], their hb_types in turn. */
    private class Group(val people: Int, var redsLeft: Int, val expireSeconds: Int, vararg val hbTypes: Int) {
        val messages = ArrayList<Msg>()
        var shownFrom = 0
        var issued = 0
        var randomCount = 0
        var newerRed: Msg? = null
    }

    private val random = Random(7)
    private var nextId = 1
    private val names = listOf("小鱼儿", "追风少年", "阿杰", "晴天")
    private val texts = listOf("大家好呀", "今天手气不错", "红包来了吗", "提现已到账", "早上好")
    private val replies = listOf("欢迎新朋友", "哈哈哈", "一起抢红包吧")
    private val ads = listOf("新用户下载领现金", "热门小游戏，试玩得奖励")
    private val groups = mapOf(1 to Group(368, 20, 300, 1, 2), 2 to Group(512, 20, 300, 2, 1, 2, 4), 3 to Group(206, 5, 30, 2, 1))

    init {
        groups.values.forEach { g -> repeat(30) { text(g, texts) } }
    }

    fun register(server: BackendServer) {
        // type 1 first load (ensures an open red, and group 1's newer red once); type 2 pull-more:
        // the 5 older texts before those shown.
        server.route("chat_group/page") { p ->
            val g = group(p)
            val pullMore = p.int("type") == 2
            val list = if (pullMore) {
                val from = maxOf(0, g.shownFrom - 5)
                g.messages.subList(from, g.shownFrom).filter { it.type != 1 }.also { g.shownFrom = from }
            } else {
                if (g === groups[1] && g.newerRed == null) g.newerRed = red(g, 3, 0, cents(100, 300), 600, "新人专享红包")
                if (g.redsLeft > 0 && g.messages.none { it !== g.newerRed && status(it) == 1 }) issueRed(g)
                g.shownFrom = maxOf(0, g.messages.size - 10)
                // The last 10 messages, of the reds only those still open.
                g.messages.filterIndexed { i, m -> if (m.type == 1) status(m) == 1 else i >= g.shownFrom }
            }
            ewTxTask() + mapOf(
                "people_num" to g.people, "user_money" to money(), "hb_tx_task" to hbTxTask(),
                "appear_ad_msg_num" to 3, "ad_msg_rate" to if (g === groups[3]) 3 else 5, "static_oper_time" to 3,
                "cpad_switch_mrscjrhbqym" to 1, "cpad_switch_reward_run_view" to 3,
                "pageActionType" to if (pullMore) 2 else 1, "pullMoreAddPosition" to 1,
                "finish" to (g.redsLeft <= 0 && g.messages.none { status(it) == 1 }),
                "list" to list.map(::render)
            )
        }
        server.route("chat_group/refresh") {
            mapOf("user_money" to money(), "ew_tx_task" to ewTxTask(), "hb_tx_task" to hbTxTask())
        }
        // Every third random message of a group is a new red while it has reds left; flag "2" asks for none.
        server.route("chat_group/random_message") { p ->
            val g = group(p)
            val newRed = p.string("flag") != "2" && ++g.randomCount % 3 == 0 && g.redsLeft > 0
            mapOf("list" to listOf(render(if (newRed) issueRed(g) else text(g, texts))))
        }
        server.route("chat_group/feed_message") { p ->
            group(p)
            mapOf("list" to listOf(mapOf("type" to 4, "name" to "推荐", "msg" to pick(ads))))
        }
        server.route("chat_group/message_back") { p ->
            val g = group(p)
            mapOf("list" to List(1 + random.nextInt(2)) { render(text(g, replies)) })
        }
        server.route("chat_group/take_red", ::take)
        server.route("chat_group/take_newer_red", ::take)
        server.route("chat_group/newer_red_expire") { p -> mapOf("is_expire" to (status(red(p)) == 3)) }
        server.route("chat_group/next_red") { p ->
            val g = group(p)
            mapOf("finish" to (g.redsLeft <= 0), "list" to if (g.redsLeft > 0) listOf(render(issueRed(g))) else listOf())
        }
    }

    private fun group(p: Params) = groups[p.int("group_type")] ?: throw ApiError(400, "没有这个群")

    private fun red(p: Params) = group(p).messages.find { it.type == 1 && it.id == p.string("hongbao_id") }
        ?: throw ApiError(2004, "该红包已失效！")

    /** Credits an open red once; an expired one answers hb_status 3 and credits nothing. */
    private fun take(p: Params): Map<String, Any?> {
        val red = red(p)
        when (status(red)) {
            2 -> throw ApiError(2002, "该红包已领取！")
            3 -> return mapOf("hb_status" to 3)
            5 -> throw ApiError(2005, "该红包已领完！")
        }
        red.taken = true
        state.credit(red.amount)
        // Reds of hb_type 1 and 3 are reached through a reward video, which counts toward the payment task.
        if (red.hbType == 1 || red.hbType == 3) state.userVideoNum++
        return mapOf("hb_status" to 2, "hongbao_money" to red.amount.toPlainString())
    }

    /** Hands out the group's next red; it retires the group's open red (run out). */
    private fun issueRed(g: Group): Msg {
        g.messages.forEach { if (it !== g.newerRed && status(it) == 1) it.runOut = true }
        val hbType = g.hbTypes[g.issued % g.hbTypes.size]
        // hb_type 2 reds alternate between a short ad first (ad_status 1) and none.
        val adStatus = if (hbType == 2) 1 - g.issued % 4 / 2 else 0
        g.issued++
        g.redsLeft--
        return red(g, hbType, adStatus, cents(10, 99), g.expireSeconds, "恭喜发财，大吉大利")
    }

    private fun red(g: Group, hbType: Int, adStatus: Int, amount: BigDecimal, seconds: Int, title: String) =
        Msg(1, "群主", title, "hb${nextId++}", hbType, adStatus, amount, state.clock() + seconds * 1000L).also { g.messages += it }

    private fun text(g: Group, pool: List<String>) = Msg(2, pick(names), pick(pool)).also { g.messages += it }

    /** A red's hb_status; 0 for other messages. */
    private fun status(m: Msg) = when {
        m.type != 1 -> 0
        m.taken -> 2
        m.runOut -> 5
        state.clock() >= m.expireAt -> 3
        else -> 1
    }

    private fun render(m: Msg): Map<String, Any?> {
        val base = mapOf("type" to m.type, "name" to m.name, "msg" to m.msg)
        return if (m.type != 1) base else base + mapOf(
            "hongbao_id" to m.id, "title" to m.msg, "hb_type" to m.hbType, "hb_status" to status(m),
            "ad_status" to m.adStatus, "expire" to maxOf(0L, (m.expireAt - state.clock() + 999) / 1000)
        )
    }

    private fun money() = state.balance.setScale(2, RoundingMode.DOWN).toPlainString()

    private fun ewTxTask() = mapOf(
        "video_num" to state.videoNum, "user_video_num" to state.userVideoNum,
        "sy_dk_num" to state.syDkNum, "has_de_tx" to state.hasDeTx
    )

    private fun hbTxTask() = mapOf("total_num" to state.totalNum, "lq_num" to state.lqNum)

    private fun pick(pool: List<String>) = pool[random.nextInt(pool.size)]

    private fun cents(from: Int, to: Int) = BigDecimal.valueOf(from + random.nextInt(to - from + 1).toLong(), 2)
}
