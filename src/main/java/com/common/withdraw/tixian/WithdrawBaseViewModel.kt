/*
 * Drives a withdraw through server calls and LiveData events that the screen observes. withdraw
 * fetches the pay types already bound and then either asks the screen to bind one through
 * payBindEvent or moves on to bigVerifyCheck. onPayBindSuccess binds the type and also moves on.
 * startWithdraw asks for the reward ad, and withdrawType then tells the screen whether to call
 * verifyWithdraw or submitWithdrawInfo. payType is set in withdraw and reused by bind and submit,
 * so withdraw must run first. Every call runs in viewModelScope and ends either in its callback or
 * in an error toast.
 */
package com.common.withdraw.tixian

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiClient
import com.garrilix.common.network.Status
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.launch

/** One withdraw: the pay type must be bound, a big amount verified and a reward ad watched before it is submitted. */
open class WithdrawBaseViewModel : ViewModel() {
    /**
     * Carries a pay type, in the server's numbering, that has no binding yet, so the screen can
     * start binding it.
     */
    val payBindEvent = MutableLiveData<Int>()
    /**
     * Set true only after verifyWithdraw succeeds.
     */
    val withdrawCheck = MutableLiveData<Boolean>()
    val bigVerifyCheck = MutableLiveData<Boolean>()
    val ignoredBoolean = MutableLiveData<Boolean>()
    val rewardAdRequest = MutableLiveData<Boolean>()
    val withdrawSuccess = MutableLiveData<WithdrawInfoBean>()

    /**
     * The last answer from loadWithdrawInfo. It stays null until a load succeeds, and
     * confirmWithdraw submits its amount.
     */
    var withdrawInfo: WithdrawInfoBean? = null
        private set

    /** The server's numbering: 1 WeChat, 2 Alipay. */
    private var payType = 0
    private var verifying = false
    private var verified = false
    /**
     * Gson's runtime type for List<Int>. The pay_types and bind answers are parsed with it instead
     * of call's default WithdrawInfoBean type.
     */
    private val listType: Type = object : TypeToken<List<Int>>() {}.type

    fun attach(activity: Activity) {}

    /**
     * A failed load keeps the previous withdrawInfo and only shows a toast.
     */
    fun loadWithdrawInfo(amount: Double) = call<WithdrawInfoBean>("withdraw/info", mapOf("amount" to amount)) { withdrawInfo = it }

    /** [type] as the pay-type dialog reports it: 1 Alipay, 2 WeChat, 0 cancelled. */
    fun withdraw(type: Int) {
        if (type == 0) return
        // 3 - type swaps the two numberings: dialog value 1 gives payType 2, and dialog value 2
        // gives payType 1.
        payType = 3 - type
        call<List<Int>>("withdraw/pay_types", emptyMap(), listType) {
            // The answer lists the bound pay types. A bound type goes straight to the big-amount
            // check; an unbound one is sent to the screen for binding.
            if (payType in it) bigVerifyCheck.value = true else payBindEvent.value = payType
        }
    }

    fun onPayBindCancel() {}

    /**
     * Binds the payType chosen in withdraw. The returned list is not read: any successful answer
     * moves on to the big-amount check.
     */
    fun onPayBindSuccess() = call<List<Int>>("withdraw/bind", mapOf("pay_type" to payType), listType) { bigVerifyCheck.value = true }

    fun startWithdraw() {
        // Only asks the screen to show the reward ad; verifying or submitting happens after it.
        rewardAdRequest.value = true
    }

    /**
     * When no info has been loaded, the amount sent is null.
     */
    fun confirmWithdraw() = submitWithdrawInfo(withdrawInfo)

    fun setVerifying(verifying: Boolean) {
        this.verifying = verifying
    }

    fun isVerified(): Boolean = verified

    /**
     * 0 until a withdraw has succeeded.
     */
    fun successDialogType(): Int = withdrawSuccess.value?.success_dialog_type ?: 0

    /** What follows the reward ad: 0 submits the amount, 1 verifies it first. */
    fun withdrawType(): Int = if (verifying) 1 else 0

    /**
     * Posts the amount with the current payType. The answer becomes withdrawSuccess, which
     * successDialogType reads.
     */
    fun submitWithdrawInfo(info: WithdrawInfoBean?) =
        call<WithdrawInfoBean>("withdraw/submit", mapOf("amount" to info?.amount, "pay_type" to payType)) { withdrawSuccess.value = it }

    /**
     * On success it clears verifying, marks the withdraw as verified and signals withdrawCheck.
     * The answer's data is not kept.
     */
    fun verifyWithdraw(info: WithdrawInfoBean?) = call<WithdrawInfoBean>("withdraw/verify", mapOf("amount" to info?.amount)) {
        verifying = false
        verified = true
        withdrawCheck.value = true
    }

    /** Runs one call; its data goes to [onSuccess], a refusal is shown as a toast. */
    private fun <T> call(path: String, params: Map<String, Any?>, type: Type = WithdrawInfoBean::class.java, onSuccess: (T) -> Unit) =
        viewModelScope.launch {
            // post switches to the IO dispatcher and returns here afterwards, so the callback
            // below runs on viewModelScope's main thread, where LiveData values may be set
            // directly.
            val result = ApiClient.post<T>(path, params, type)
            val data = result.data
            // A success with null data is treated like a failure and shows the server message or
            // the fallback text, because onSuccess needs non-null data.
            if (result.status == Status.SUCCESS && data != null) onSuccess(data) else ToastHelper.showToast(result.message ?: "请求失败")
        }
}
