// Stand-in for the maker's tools library (com.cssq.tools): its calendar, festival and data-count
// panels are the maker's own features. Each is a plain panel showing its name; the layouts the app
// hands them are unused.
package com.cssq.tools.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

open class ToolStandInFragment(private val name: String) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            text = name
            textSize = 18f
            gravity = Gravity.CENTER
            minHeight = (120 * resources.displayMetrics.density).toInt()
        }
}

class CalendarFragment : ToolStandInFragment("日历") {
    companion object {
        fun newInstance() = CalendarFragment()
    }
}

class FestivalFragment : ToolStandInFragment("节日") {
    companion object {
        fun newInstance(layoutId: Int? = null, itemLayoutId: Int? = null) = FestivalFragment()
    }
}

class DataCountFragment : ToolStandInFragment("数据统计")
