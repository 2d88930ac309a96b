/*
 * Builds the entry lists for a ringtone's more-options sheet and carries out the action for
 * whichever entry is tapped. Each builder returns a new mutable list whose order is the display
 * order. onMoreSheetItemClick switches on the tapped bean's type and passes the ringtone's fields
 * to the download, share, favorite or set-ringback helpers, or to lambdas supplied by the caller.
 * The favorite action sends a network request in the activity's lifecycle scope.
 */
package com.obsadex.ringelves.ui

import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.App
import com.obsadex.ringelves.extension.isLoggedIn
import com.obsadex.ringelves.repository.getRingApi
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.request
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.home.viewmodel.MoreSheetBean
import com.obsadex.ringelves.ui.home.viewmodel.MoreSheetType
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.MusicDownloadHelper
import com.obsadex.ringelves.util.RingDownloadHelper
import com.obsadex.ringelves.util.RingtoneMode
import com.obsadex.ringelves.util.WXWrapper
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.LogUtil
import com.cssq.base.util.ToastUtil
import com.szfr.kdlls.R
import kotlinx.coroutines.launch
import snow.player.audio.MusicItem

/**
 * 更多弹框菜单
 */
object MoreSheetMenu {

    /**
     * Menu for ringtones in general; the RING and CRBT entries depend on runtime checks, and the
     * list ends with DETAIL.
     */
    fun buildRingtoneMenu(): MutableList<MoreSheetBean> {
        val sheetList = mutableListOf<MoreSheetBean>()
        // RING is left out only when the user is logged in and isShowBlackAd is true; if either
        // check fails, the entry is added.
        if (!isLoggedIn() || !App.instance.isShowBlackAd) {
            sheetList.add(MoreSheetBean(R.drawable.set_ringing_tone_icon, "设铃声",MoreSheetType.RING))
        }
        sheetList.add(MoreSheetBean(R.drawable.share_icon, "分享",MoreSheetType.SHARE))
        sheetList.add(MoreSheetBean(R.drawable.upload_icon, "下载",MoreSheetType.UPLOAD))
        sheetList.add(MoreSheetBean(R.drawable.favorite_icon, "收藏",MoreSheetType.FAVORITE))
        // CRBT appears only while RingtoneMode does not report it as hidden. The same check is
        // used in both builders.
        if (!RingtoneMode.isCrbtHidden()) {
            sheetList.add(MoreSheetBean(R.drawable.crbt_icon, "设彩铃",MoreSheetType.CRBT))
        }
        sheetList.add(MoreSheetBean(R.drawable.see_detail_icon, "查看详情",MoreSheetType.DETAIL))
        return sheetList
    }

    /**
     * Menu for the user's own ringtones: RING is always included, and DELETE takes the last slot
     * that DETAIL has in the other menu.
     */
    fun buildMyRingtoneMenu(): MutableList<MoreSheetBean> {
        val sheetList = mutableListOf<MoreSheetBean>()
        sheetList.add(MoreSheetBean(R.drawable.set_ringing_tone_icon, "设铃声",MoreSheetType.RING))
        sheetList.add(MoreSheetBean(R.drawable.share_icon, "分享",MoreSheetType.SHARE))
        sheetList.add(MoreSheetBean(R.drawable.upload_icon, "下载",MoreSheetType.UPLOAD))
        sheetList.add(MoreSheetBean(R.drawable.favorite_icon, "收藏",MoreSheetType.FAVORITE))
        if (!RingtoneMode.isCrbtHidden()) {
            sheetList.add(MoreSheetBean(R.drawable.crbt_icon, "设彩铃",MoreSheetType.CRBT))
        }
        sheetList.add(MoreSheetBean(R.drawable.see_detail_icon, "删除",MoreSheetType.DELETE))
        return sheetList
    }

    /**
     * DETAIL and DELETE do nothing here except call toDetail and delete, which default to no-ops.
     * A caller that shows the list from buildMyRingtoneMenu must pass delete, or tapping DELETE
     * has no effect.
     */
    fun onMoreSheetItemClick(
        activity: AdBaseActivity<*, *>,
        moreSheetBean: MoreSheetBean,
        ringtoneBean: RingtoneBean,
        toDetail:() -> Unit = {},
        delete:() -> Unit = {},
    ) {
        // A type that matches none of these branches falls to the empty else branch and is
        // ignored.
        when (moreSheetBean.type) {
            MoreSheetType.RING -> {
                RingDownloadHelper.downloadRing(
                    1,
                    ringtoneBean.musicName,
                    ringtoneBean.id,
                    ringtoneBean.url,
                    activity
                )
            }

            MoreSheetType.SHARE -> {
                WXWrapper(activity).shareRingtone(ringtoneBean,  activity)
            }

            MoreSheetType.UPLOAD -> {
                // Converts the ringtone into a MusicItem for MusicDownloadHelper. A duration or
                // play count that is null or not an integer becomes 0; for example "30" becomes
                // 30, and null or "3:20" becomes 0.
                val entity: MusicItem =  MusicItem.Builder()
                    .setMusicId( ringtoneBean.id)
                    .setTitle(ringtoneBean.musicName)     //音频标题
                    .setArtist(ringtoneBean.singer)   //音频作者
                    .setAlbum(ringtoneBean.desc)      //音频简介
                    .setDuration(ringtoneBean.duration?.toIntOrNull() ?: 0)
                    .autoDuration()
                    .setPlayCount(ringtoneBean.playCount?.toIntOrNull() ?: 0)
                    .setUri(ringtoneBean.url)//音频URL
                    .setIconUri(ringtoneBean.iconUrl) //封面URL
                    .build()
                MusicDownloadHelper.download(activity, entity)
            }

            MoreSheetType.FAVORITE -> {
                activity.collectRing(ringtoneBean.id)
            }
            MoreSheetType.DETAIL -> {
                toDetail.invoke()
            }

            MoreSheetType.DELETE -> {
                delete.invoke()
            }

            MoreSheetType.CRBT -> {
                DialogUtils.setRingById(
                    activity,
                    ringtoneBean.id,
                    false
                )
            }

            else -> {

            }
        }
    }

    /**
     * Marks the ringtone as a favorite on the server, sending id, type 1 and isCollect 1. The
     * request runs in the activity's lifecycleScope, so it is cancelled when the activity is
     * destroyed.
     */
    private fun AdBaseActivity<*,*>.collectRing(id:String) {
        lifecycleScope.launch {
            val params = hashMapOf<String, Any>()
            params["id"] = id
            params["type"] = 1
            params["isCollect"] = 1
            LogUtil.d("xyz", "收藏id:" + id)
            request {
                getRingApi().collectRing(params)
            }.success {
                ToastUtil.showShort("收藏成功")
            }.handleDefault()
        }
    }
}
