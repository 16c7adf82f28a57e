/*
 * Every chat group request goes through call(). call() marks its path as running, merges the
 * current group type into the parameters, and when the answer comes clears the mark and fills one
 * live value. Page and random-message answers also pass their lists to seen, which tracks the
 * newest newer red. markRedOpening fixes that id for checkNewerRedExpire and takeNewerRed, so it
 * must run before them. hb_status 3 in a take answer is handled as expiry.
 */
package com.garrilix.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.bean.chat_group.ChatGroupFeedMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupGetNextRedBean
import com.garrilix.common.bean.chat_group.ChatGroupMessageBackBean
import com.garrilix.common.bean.chat_group.ChatGroupMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupNewerRedExpireBean
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageRefreshBean
import com.garrilix.common.bean.chat_group.ChatGroupRandomMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.common.network.ApiClient
import com.garrilix.common.network.ApiResource
import com.garrilix.common.network.Status
import kotlinx.coroutines.launch

/** The chat group's calls to the backend and their answers. */
class ChatGroupViewModel : ViewModel() {
    /**
     * This is the only live value that holds the whole ApiResource, so observers can tell a failed
     * page from a loaded one.
     */
    val pageData = MutableLiveData<ApiResource<ChatGroupPageBean>>()
    val messageBackData = MutableLiveData<ChatGroupMessageBackBean>()
    val takeRedResult = MutableLiveData<ChatGroupResultBean>()
    val redExpireData = MutableLiveData<Boolean>()
    val pageRefreshData = MutableLiveData<ChatGroupPageRefreshBean>()
    val newerRedExpireData = MutableLiveData<ChatGroupNewerRedExpireBean>()
    val newerRedResult = MutableLiveData<ChatGroupResultBean>()
    val feedMessageData = MutableLiveData<ChatGroupFeedMessageBean>()
    val randomMessageData = MutableLiveData<ChatGroupRandomMessageBean>()
    val nextRedData = MutableLiveData<ChatGroupGetNextRedBean>()
    val userMoney = MutableLiveData<String>()
    val inputContent = MutableLiveData<String>()

    // Calls now running (main thread only).
    private val running = HashSet<String>()
    /**
     * Set by requestPageData and sent as group_type with every later call. It is null before the
     * first page request.
     */
    private var groupType: String? = null

    // The newest newer red (hb_type 3/4) seen, and the one taken when a red was opened.
    private var newerRedId: String? = null
    private var openingRedId: String? = null

    /**
     * Each check looks up the path string that call() added, so these names must match the paths
     * passed to call().
     */
    fun isRandomMessageLoading() = "random_message" in running
    fun isFeedMessageLoading() = "feed_message" in running
    fun isTakingRed() = "take_red" in running
    fun isTakingNewerRed() = "take_newer_red" in running
    fun isCheckingNewerRed() = "newer_red_expire" in running

    fun requestPageData(type: String, groupType: String, page: Int?) {
        this.groupType = groupType
        call<ChatGroupPageBean>("page", mapOf("type" to type, "page" to page)) {
            // seen runs even on failure. With no data it changes nothing.
            seen(it.data?.list)
            // A failed load keeps the page shown so far.
            pageData.value = if (it.status == Status.SUCCESS) it else ApiResource.error(it.message, pageData.value?.data)
        }
    }

    fun requestPageRefresh() = call<ChatGroupPageRefreshBean>("refresh") { pageRefreshData.value = it.data }

    fun requestRandomMessage(groupType: String, flag: String) =
        call<ChatGroupRandomMessageBean>("random_message", mapOf("group_type" to groupType, "flag" to flag)) {
            seen(it.data?.list)
            randomMessageData.value = it.data
        }

    fun requestFeedMessage() = call<ChatGroupFeedMessageBean>("feed_message") { feedMessageData.value = it.data }

    fun requestMessageBack(groupType: String) =
        call<ChatGroupMessageBackBean>("message_back", mapOf("group_type" to groupType)) { messageBackData.value = it.data }

    fun takeRedEnvelope(hongbaoId: String, groupType: String) =
        call<ChatGroupResultBean>("take_red", mapOf("hongbao_id" to hongbaoId, "group_type" to groupType)) {
            val data = it.data ?: return@call
            // Status 3 goes to redExpireData instead of takeRedResult. A null answer sets neither.
            if (data.hb_status == 3) redExpireData.value = true else takeRedResult.value = data
        }

    /** Remembers the newer red of this opening for the expiry check and its take. */
    fun markRedOpening() {
        // Copied so that a page load between opening and taking, which may move newerRedId, does
        // not change which red is checked and taken.
        openingRedId = newerRedId
    }

    /**
     * Sends a null hongbao_id if markRedOpening has not run or no newer red was seen.
     */
    fun checkNewerRedExpire() =
        call<ChatGroupNewerRedExpireBean>("newer_red_expire", mapOf("hongbao_id" to openingRedId)) { newerRedExpireData.value = it.data }

    fun takeNewerRed() = call<ChatGroupResultBean>("take_newer_red", mapOf("hongbao_id" to openingRedId)) {
        // A null answer leaves both live values untouched.
        val data = it.data ?: return@call
        // Expired between the check and the take: answered like an expired check.
        if (data.hb_status == 3) newerRedExpireData.value = ChatGroupNewerRedExpireBean().apply { is_expire = true }
        else newerRedResult.value = data
    }

    fun requestNextRed(groupType: String) =
        call<ChatGroupGetNextRedBean>("next_red", mapOf("group_type" to groupType)) { nextRedData.value = it.data }

    private fun seen(list: List<ChatGroupMessageBean>?) {
        // Keeps the last matching message in list order. For [A type 1 hb_type 3, B type 1 hb_type
        // 4, C type 0] it keeps B. A list with no match, or a null list, leaves the old id.
        list?.lastOrNull { it.type == 1 && (it.hb_type == 3 || it.hb_type == 4) }?.let { newerRedId = it.hongbao_id }
    }

    /** Posts chat_group/[path] with the group and [params]; it counts as running until its answer comes. */
    private inline fun <reified T> call(path: String, params: Map<String, Any?> = mapOf(), crossinline onAnswer: (ApiResource<T>) -> Unit) {
        // Marked before launch, so the matching isXLoading check is true from the moment the call
        // is made.
        running += path
        viewModelScope.launch {
            // The stored group_type comes first and params are added after it, so a group_type in
            // params wins. For example, requestRandomMessage("2", f) sends 2 whatever the page
            // set.
            val answer = ApiClient.post<T>("chat_group/$path", mapOf("group_type" to groupType) + params, T::class.java)
            // Cleared before onAnswer, so handlers and their observers already see the call as
            // finished.
            running -= path
            onAnswer(answer)
        }
    }
}
