// Stand-in for the maker's tools library (com.cssq.tools): its weather panel, a plain panel showing
// its name.
package com.cssq.tools.weather

import com.cssq.tools.fragment.ToolStandInFragment

class WeatherLineFragment : ToolStandInFragment("天气") {
    companion object {
        fun newInstance() = WeatherLineFragment()
    }
}
