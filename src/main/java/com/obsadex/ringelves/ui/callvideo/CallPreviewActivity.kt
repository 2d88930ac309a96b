/*
 * Shows a full-screen preview of call videos by hosting CallPreviewFragment in fl_container. start
 * packs the start index, the video list and a label flag into Intent extras. initView reads them
 * back under the same keys with the same defaults, so a key renamed in one place but not the other
 * silently falls back to the default.
 */
package com.obsadex.ringelves.ui.callvideo

import android.content.Context
import android.content.Intent
import android.view.View
import com.obsadex.ringelves.databinding.ActivityCallPreviewBinding
import com.obsadex.ringelves.repository.bean.VideoBean
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.szfr.kdlls.R

class CallPreviewActivity : AdBaseActivity<BaseViewModel<*>, ActivityCallPreviewBinding>() {

    companion object {
        /**
         * The list is passed as a Serializable ArrayList, so every VideoBean in it must serialize
         * when the Intent is delivered.
         */
        fun start(
            context: Context,
            index: Int = 0,
            videoList: ArrayList<VideoBean> = arrayListOf(),
            showVideoLabel: Boolean = true,
        ) {
            val intent = Intent(context, CallPreviewActivity::class.java)
            intent.putExtra("index", index)
            intent.putExtra("data", videoList)
            intent.putExtra("show_video_label", showVideoLabel)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        val index = intent.getIntExtra("index", 0)
        // If the extra is missing or is not an ArrayList, the safe cast gives an empty list. The
        // element type is not checked at runtime.
        val videoList = intent.getSerializableExtra("data") as? ArrayList<VideoBean> ?: arrayListOf()
        val showVideoLabel = intent.getBooleanExtra("show_video_label", true)
        val fragment = CallPreviewFragment.newInstance(
            index = index,
            videoList = videoList,
            showVideoLabel = showVideoLabel,
        )
        // commitNow means the fragment exists before initView returns. AllowingStateLoss avoids an
        // exception if state is already saved. A recreated activity keeps the restored fragment.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_container, fragment)
            .commitNowAllowingStateLoss()

        mDataBinding.btnBack.setOnClickListener {
            // Sends the back button through the normal back handling, so it behaves the same as
            // system back.
            onBackPressed()
        }
    }

    override fun statusBarView(): View = mDataBinding.vStatusBar

    override fun getLayoutId(): Int = R.layout.activity_call_preview

    override fun initDataObserver() {

    }
}
