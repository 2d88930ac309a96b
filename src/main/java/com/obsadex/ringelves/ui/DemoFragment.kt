/*
 * A placeholder fragment that inflates fragment_demo; every lifecycle hook below is empty, so it
 * loads no data and observes nothing.
 */
package com.obsadex.ringelves.ui

import com.obsadex.ringelves.databinding.FragmentDemoBinding
import com.cssq.base.base.AdBaseLazyFragment
import com.cssq.base.base.BaseViewModel
import com.szfr.kdlls.R

class DemoFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentDemoBinding>() {



    companion object {

    }

    /**
     * Supplies the layout that the base fragment inflates and binds to FragmentDemoBinding.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_demo
    }

    override fun initView() {

    }

    override fun lazyLoadData() {

    }

    override fun initDataObserver() {

    }

}
