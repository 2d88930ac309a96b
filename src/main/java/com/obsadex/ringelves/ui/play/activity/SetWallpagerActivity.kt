/*
 * Hosts SetWallFragment in fl_container. The fragment is built from three intent extras: the start
 * index (default 0), the video list (default empty) and the label flag (default true). There is no
 * data to observe here.
 */
package com.obsadex.ringelves.ui.play.activity

import com.obsadex.ringelves.databinding.ActivitySetWallpagerBinding
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.ui.play.fragment.SetWallFragment
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.szfr.kdlls.R

/** The wallpaper page: the videos handed in ("data"), paged from "index". */
class SetWallpagerActivity : AdBaseActivity<BaseViewModel<*>, ActivitySetWallpagerBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_set_wallpager

    override fun initView() {
        val fragment = SetWallFragment.newInstance(
            intent.getIntExtra("index", 0),
            intent.getParcelableArrayListExtra("data") ?: arrayListOf<VideoBean>(),
            intent.getBooleanExtra("show_video_label", true)
        )
        // commitNow attaches the fragment before initView returns.
        supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commitNow()
        mDataBinding.btnBack.setOnClickListener { onBackPressed() }
    }

    override fun initDataObserver() {
    }
}
