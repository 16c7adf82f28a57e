/*
 * Shows a full-screen payout popup that counts an amount up from zero, colors itself by payment
 * type and reports how it was closed through one integer callback. onCreate applies the color
 * scheme with setType, fills the title, button and description, starts the count on
 * NumberFlipView, wires the close and main buttons, and may load a feed ad at the bottom. The
 * callback gets 0 from the close button, 1 from the main button and 2 from any other dismissal.
 * Both buttons clear callbackEnabled before calling dismiss, so onDismiss does not report a second
 * time.
 */
package com.garrilix.common_ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.garrilix.ad.msdk.presenter.FeedAdPresenter
import com.garrilix.common.app.AppStatus
import com.garrilix.common.base.BaseFullPopupView
import com.garrilix.common.widget.NumberFlipView
import com.garrilix.common_ui.R
import unnamed.AppConfigHolder
import unnamed.ClickGuard
import unnamed.EventTracker

/**
 * 打款按钮弹窗
 *
 * <p>
 *     1. showAd:是否显示广告
 *     2. btnType:-1时显示联系客服审核状态
 *     3. buttonText:按钮文字
 *     4. hideClose:是否隐藏关闭按钮
 * </p>
 *
 */
@SuppressLint("ViewConstructor")
class MakePaymentDialog(
    context: Context,
    private val amount: String,
    private val paymentType: Int = 0,
    private val desc: String = "",
    private val moduleType:String,
    private val showAd: Boolean,
    private val btnType: Int? = 1,
    private val buttonText: String? = "",
    private val hideClose: Boolean? = false,
    private var callback: (Int) -> Unit
) : BaseFullPopupView(context) {
    private var titleText: String =  "你已获得打款"
    private var titleIconRes: Int = R.mipmap.icon_make_payment_title
    /**
     * Cleared by either button so that the following onDismiss skips its code-2 call.
     */
    private var callbackEnabled = true // 控制回调的开关


    /**
     * Type 1 selects the first color and icon set; every other value, including the default 0,
     * gets the second set.
     */
    private fun setType(type: Int) {
        if (type == 1) {
            findViewById<ShapeConstraintLayout>(R.id.subContentLay).shapeDrawableBuilder.apply {
                //渐变起点颜色
                й(Color.parseColor("#38C622"))
                //渐变终点颜色
                ක(Color.parseColor("#128400"))
                ᥓ()
            }
            findViewById<ShapeTextView>(R.id.openIv).shapeDrawableBuilder.apply {
                //渐变起点颜色
                й(Color.parseColor("#38C622"))
                ᥓ()
            }
            findViewById<TextView>(R.id.layTitleTv).setTextColor(Color.parseColor("#38C622"))
            findViewById<ImageView>(R.id.layTitleIv).setImageResource(R.mipmap.icon_wx_big)
            findViewById<NumberFlipView>(R.id.layAmountTv).setCharDefaultBackground(R.drawable.bg_ff17aa33_radius_6)
        } else {
            findViewById<ShapeConstraintLayout>(R.id.subContentLay).shapeDrawableBuilder.apply {
                //渐变起点颜色
                й(Color.parseColor("#1576FB"))
                //渐变终点颜色
                ක(Color.parseColor("#0055A5"))
                ᥓ()
            }
            findViewById<ShapeTextView>(R.id.openIv).shapeDrawableBuilder.apply {
                //渐变起点颜色
                й(Color.parseColor("#1576FB"))
                ᥓ()
            }
            findViewById<TextView>(R.id.layTitleTv).setTextColor(Color.parseColor("#1A8EFB"))
            findViewById<ImageView>(R.id.layTitleIv).setImageResource(R.mipmap.icon_zhifubao)
            findViewById<NumberFlipView>(R.id.layAmountTv).setCharDefaultBackground(R.drawable.bg_ff55adff_radius_6)
        }
    }


    private fun loadBottomAd(view: View) {
        // Returns quietly when the layout has no ad container; when ads are hidden the container
        // becomes INVISIBLE rather than GONE, so its space stays in the layout.
        val adContainerFly = view.findViewById<FrameLayout>(R.id.adContainerFly) ?: return
        if (AppStatus.shouldHideAd()) {
            adContainerFly.visibility = View.INVISIBLE
            return
        }
        (context as? Activity)?.let { activity ->
            val loader = FeedAdPresenter.getInstance(activity)
            // Reached only when the context is an Activity; any other context leaves the container
            // empty.
            loader.setAdParams(true,moduleType, "")
            loader.showAd(activity, adContainerFly)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_make_payment
    }

    // 设置回调的方法
    fun setCallback(action: (Int) -> Unit): MakePaymentDialog {
        // Replaces the callback passed to the constructor and returns this, so the call can be
        // chained after construction.
        this.callback = action
        return this
    }

    override fun onDismiss() {
        super.onDismiss()
        // Fires code 2 only for a dismissal that neither button started, because both buttons
        // clear callbackEnabled first.
        if (callbackEnabled) {
            callback(2) // 取消时回调
        }
    }

    @SuppressLint("CutPasteId")
    override fun onCreate() {
        super.onCreate()

        EventTracker.track(EventTracker.defaultEvent())

        setType(paymentType)
        val titleView = findViewById<ImageView>(R.id.titleView)
        val tvTitle = findViewById<TextView>(R.id.layTitleTv)
        val openText = findViewById<TextView>(R.id.openIv)
        val tvDes = findViewById<TextView>(R.id.descTv)
        val close = findViewById<View>(R.id.closeIv)
        val guide_anim = findViewById<LottieAnimationView>(R.id.guide_anim)




        tvTitle.text=titleText
        titleView.setImageResource(titleIconRes)

        Log.e("devuser", "btnType:$btnType")

      // With btnType -1 the guide animation is hidden, the button shows buttonText and the title
      // set just above is replaced; a null btnType takes the normal path.
      if(btnType==-1){
          guide_anim.visibility=View.GONE
          openText.text=buttonText
          tvTitle.text="请联系客服审核"

      }

        // A null hideClose counts as false, so the close button stays visible.
        close.visibility=if(hideClose == true)  View.GONE else View.VISIBLE

        val layAmountTv = findViewById<NumberFlipView>(R.id.layAmountTv)
        // An amount that does not parse as a number counts from 0 to 0.
        val targetValue = amount.toFloatOrNull() ?: 0f

        // 2. 计算增量
        var increment = 0.05f  // 初始增量系数

        // 3. 动态调整增量（确保滚动次数少于30次）
        while (targetValue / increment >= 30f) {
            // The step grows by 1 until fewer than 30 steps remain. For 5.00, 5/0.05 = 100, so the
            // step becomes 1.05, about 4.8 steps. For 100 it goes through 1.05, 2.05 and 3.05 to
            // 4.05, about 24.7 steps. For 0.5 it stays 0.05, and zero or negative targets never
            // enter the loop.
            increment += 1f   // 逐步增加系数
        }

        // 4. 格式化（不小于100的整数不保留小数，否则保留两位小数）
        val formatStr = when {
            // 100 gives "%.0f", while 100.5 and 99 both give "%.2f".
            targetValue >= 100f && targetValue.toInt().toFloat() == targetValue -> "%.0f"
            else -> "%.2f"
        }

        // 5. 启动动画
        if (amount.split(".").size>=2){
            // Both branches pass the same arguments, so whether amount contains a dot does not
            // change the animation.
            layAmountTv.setText(
                from = 0.0f,
                to = targetValue,
                duration = 1000,
                increment = increment,
                formatStr = formatStr
            )
        }else{
            layAmountTv.setText(
                from = 0.0f,
                to = targetValue,
                duration = 1000,
                increment = increment,
                formatStr = formatStr
            )
        }

        close.setOnClickListener {
            // Clearing callbackEnabled before dismiss keeps onDismiss from adding a code 2 after
            // code 0.
            callbackEnabled = false  // 禁用回调
            callback(0)
            dismiss()
        }
        openText.setOnClickListener {
            // When canClick returns false the tap is ignored and the dialog stays open.
            if(ClickGuard.canClick()){
                callbackEnabled = false  // 禁用回调
                callback(1)
                dismiss()
            }
        }

        // desc is non-null here, so only an empty string hides the view.
        if(TextUtils.isEmpty(desc)){
            findViewById<TextView>(R.id.descTv).visibility= View.GONE
        }else{
            findViewById<TextView>(R.id.descTv).visibility= View.VISIBLE
            findViewById<TextView>(R.id.descTv).text=desc
        }

        // This overrides the visibility set just above: the description shows only when btnType is
        // -1, with its text still taken from desc.
        tvDes.visibility=if(btnType==-1){
            View.VISIBLE
        }else{
            View.GONE
        }

        // The bottom ad needs both the showAd argument and the config switch to be true.
        if (showAd && AppConfigHolder.config.isDialog_bottom_ad_switch()) {
            loadBottomAd(rootView)
        }
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getPopupHeight(): Int {
        return 0
    }

}
