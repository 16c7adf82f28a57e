/*
 * Holds the about-us screen's views, including the included title bar. Setting vm makes the
 * version and title texts follow the view model's LiveData, and setting click makes the three rows
 * call the handler. inflate goes through DataBindingUtil, which gets this class from the mapper by
 * the layout id.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R
import com.garrilix.feed.ui.fragment.ToolAboutUsFragment
import com.garrilix.feed.viewmodel.ToolAboutUsViewModel

/** Binding of tool_about_us_fragment: texts from [vm], rows calling [click]. */
class ToolAboutUsFragmentBinding(root: View) : ViewDataBinding(root) {
    val titleBarLayout = LayoutTitleBarBinding(root.findViewById(R.id.titleBarLayout))
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvVersion: TextView = root.findViewById(R.id.tvVersion)
    val tvUserAgreement: TextView = root.findViewById(R.id.tvUserAgreement)
    val tvSdkList: TextView = root.findViewById(R.id.tvSdkList)
    val tvPrivacy: TextView = root.findViewById(R.id.tvPrivacy)

    var vm: ToolAboutUsViewModel? = null
        set(value) {
            field = value
            bindLiveData(value?.appVersion) { tvVersion.text = it }
            bindLiveData(value?.title) { tvTitle.text = it }
        }

    var click: ToolAboutUsFragment.ProxyClick? = null
        set(value) {
            field = value
            // Each listener calls the handler given here; setting a new handler replaces all
            // three.
            tvUserAgreement.setOnClickListener { value?.openUserAgreement() }
            tvSdkList.setOnClickListener { value?.openThirdPartySdkList() }
            tvPrivacy.setOnClickListener { value?.showPrivacyDialog() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolAboutUsFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.tool_about_us_fragment, parent, attachToParent)
    }
}
