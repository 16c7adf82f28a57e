/*
 * A dialog fragment that builds nine cells into a grid. Each draw tap posts lottery/draw, lights
 * the cell the answer names and then shows a win or no-win popup. The close listener runs only on
 * cancel, whether that comes from back or from the close button.
 */
package com.garrilix.feed.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.network.ApiClient
import com.garrilix.feed.R
import com.garrilix.feed.bean.NineLotteryDrawBean
import com.garrilix.feed.ui.dialog.NineLotteryResultDialog1
import com.garrilix.feed.ui.dialog.NineLotteryResultDialog2
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.launch

/** The nine-grid lottery: each draw uses one payment chance on the server, which picks the cell and the money. */
class NineLotteryFragment : DialogFragment() {

    private var onClose: (() -> Unit)? = null
    /**
     * Holds the nine cells in the order they were added. It is cleared and refilled with each new
     * view, so light always works on the current cells.
     */
    private val cells = ArrayList<TextView>()

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "NineLotteryFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_nine_lottery, container, false)
        val grid = root.findViewById<GridLayout>(R.id.lotteryGrid)
        // 80dp in pixels; for example, 220 at a density of 2.75.
        val size = (80 * resources.displayMetrics.density).toInt()
        cells.clear()
        repeat(9) {
            val cell = TextView(requireContext()).apply { gravity = Gravity.CENTER }
            grid.addView(cell, size, size)
            cells.add(cell)
        }
        // Index -1 matches no cell, so every cell starts plain.
        light(-1, null)
        root.findViewById<View>(R.id.lotteryDrawBtn).setOnClickListener { draw() }
        // Close cancels, as back does: both run the close listener.
        root.findViewById<View>(R.id.lotteryCloseBtn).setOnClickListener { dialog?.cancel() }
        return root
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onClose?.invoke()
    }

    private fun draw() {
        // Runs in the view's lifecycle scope, so an answer that arrives after the view is
        // destroyed is dropped.
        viewLifecycleOwner.lifecycleScope.launch {
            // With no data, nothing is lit or shown.
            val bean = ApiClient.post<NineLotteryDrawBean>("lottery/draw", emptyMap(), NineLotteryDrawBean::class.java).data
                ?: return@launch
            // A null money counts as 0.0: "0.50" wins, while "0" or null does not.
            val won = (bean.money?.toDouble() ?: 0.0) > 0
            light(bean.cell, getString(if (won) R.string.lottery_money else R.string.lottery_cell_nothing, bean.money))
            val activity = requireActivity()
            val popup = if (won) {
                NineLotteryResultDialog1(activity, bean.money, bean.balance)
            } else {
                // A cell below 0, such as -1, lights nothing and shows the no-chance tip instead
                // of the lose title.
                NineLotteryResultDialog2(activity, bean.cell < 0)
            }
            XPopup.Builder(activity).asCustom(popup).show()
        }
    }

    /** Lights the cell at [index] with [text]; the others go back to plain cells. */
    private fun light(index: Int, text: String?) {
        // The lit cell gets the text and the lit colour; all the others get the plain label and
        // colour, which clears the previous draw's light.
        cells.forEachIndexed { i, cell ->
            cell.text = if (i == index) text else getString(R.string.lottery_cell)
            cell.setBackgroundResource(if (i == index) R.color.lottery_cell_lit else R.color.lottery_cell)
        }
    }

    companion object {
        /**
         * Starts with no close listener; callers set one with setOnCloseListener.
         */
        fun newInstance(): NineLotteryFragment = NineLotteryFragment()
    }
}
