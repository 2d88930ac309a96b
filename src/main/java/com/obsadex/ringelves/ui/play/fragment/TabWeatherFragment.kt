/*
 * Hosts the weather tab by placing a new WeatherLineFragment in the fl_weather container through
 * the child fragment manager. It loads no data of its own.
 */
package com.obsadex.ringelves.ui.play.fragment

import com.obsadex.ringelves.databinding.FragmentTabWeatherBinding
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.base.BaseViewModel
import com.cssq.tools.weather.WeatherLineFragment
import com.szfr.kdlls.R

class TabWeatherFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentTabWeatherBinding>() {

    override fun getLayoutId()= R.layout.fragment_tab_weather

    override fun initView() {
        // Uses replace rather than add, so a repeated initView leaves one weather fragment in the
        // container.
        childFragmentManager.beginTransaction().replace(
            R.id.fl_weather,
            WeatherLineFragment.newInstance()
        ).commit()
    }

    override fun lazyLoadData() {

    }

    override fun initDataObserver() {

    }

    companion object
}
