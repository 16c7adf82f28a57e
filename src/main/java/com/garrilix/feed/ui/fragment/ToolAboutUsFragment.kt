/*
 * Builds an about page. initData puts a version string and a title into the view model. initView
 * binds that view model and a ProxyClick instance to the layout, and makes the title bar's left
 * button finish the host activity. ProxyClick's methods, reached through the binding's click
 * variable, open web pages or a privacy dialog.
 */
package com.garrilix.feed.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.databinding.ToolAboutUsFragmentBinding
import com.garrilix.feed.ui.dialog.WithdrawPrivacyDialog
import com.garrilix.feed.viewmodel.ToolAboutUsViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.lxj.xpopup.XPopup
import unnamed.PolicyUtils
import unnamed.VersionUtils
import unnamed.WebUrls

class ToolAboutUsFragment : BaseDbFragment<ToolAboutUsViewModel, ToolAboutUsFragmentBinding>() {

    override fun initData() {
        // Prefixes the version name with "v", so a versionName of 1.2.0 shows as "v1.2.0".
        mViewModel.appVersion.value = "v${VersionUtils.versionName()}"
        mViewModel.title.value = "妙手来福"
    }

    /**
     * Inner, so its methods can reach the fragment's mActivity; initView creates a new one on each
     * call.
     */
    inner class ProxyClick {

        fun openUserAgreement() {
            WebViewActivity.start(mActivity,WebUrls.url("用户协议"),"用户协议",true)
        }

        fun openThirdPartySdkList() {
            WebViewActivity.start(mActivity,WebUrls.url("第三方SDK列表"),"第三方SDK列表",true)
        }

        fun showPrivacyDialog() {
            // Unless PolicyUtils reports the policy accepted, nothing is shown.
            if (!PolicyUtils.isPolicyAccepted()) {
                return
            }
            // The dialog callback opens this app's system settings page
            XPopup.Builder(activity)
                .asCustom(
                    WithdrawPrivacyDialog(mActivity) {
                        mActivity.startActivity(Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // The "package:" URI makes the settings screen open on this app's own
                            // details page.
                            data = Uri.parse("package:${mActivity.packageName}")
                        })
                    }
                )
                .show()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.vm = mViewModel
        mDatabind.click = ProxyClick()
        mDatabind.titleBarLayout.titleBar.setTitle("关于我们")
        mDatabind.titleBarLayout.titleBar.setOnTitleBarListener(object : OnTitleBarListener{
            override fun onLeftClick(titleBar: TitleBar) {
                // With a safe call, nothing happens if the fragment is no longer attached.
                activity?.finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
