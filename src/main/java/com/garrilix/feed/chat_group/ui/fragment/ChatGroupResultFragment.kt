/*
 * Shows the amount of a taken red, read from a JSON argument, and sets the activity's OK result to
 * that amount as soon as the view exists.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.feed.R
import com.google.gson.Gson

/** The taken red's amount. The money is already credited, so leaving in any way returns it as the result. */
class ChatGroupResultFragment : Fragment(R.layout.fragment_chat_group_result) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument gives a null result, and the amount then shows as 0.00.
        val result = Gson().fromJson(arguments?.getString("chat_group_take_red_result"), ChatGroupResultBean::class.java)
        val money = result?.hongbao_money ?: "0.00"
        view.findViewById<TextView>(R.id.tvResultMoney).text = "${money}元"
        // The result is set before any way of leaving, so back and close both return the amount
        // under chat_group_get_money.
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("chat_group_get_money", money))
        view.findViewById<View>(R.id.btnResultClose).setOnClickListener { requireActivity().finish() }
    }
}
