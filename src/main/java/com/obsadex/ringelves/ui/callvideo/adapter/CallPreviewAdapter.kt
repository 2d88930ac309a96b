/*
 * Binds full-screen preview pages for a list of video items, each page being a TikTokView with a
 * thumbnail, action buttons and a title. Binding a page starts preloading its video under its
 * layout position, and detaching the page removes that preload again, so preloads follow the pages
 * on screen. Taps on the action buttons go through the base adapter's child-click mechanism, while
 * like changes are reported to listener.
 */
package com.obsadex.ringelves.ui.callvideo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.video.PreloadManager
import com.obsadex.ringelves.ui.video.TikTokView
import com.obsadex.ringelves.util.RingtoneMode
import com.brick.core.extension.hide
import com.brick.core.extension.show
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.LikeButton
import com.like.OnLikeListener
import com.szfr.kdlls.R

class CallPreviewAdapter(
    private val datas: MutableList<VideoMultiItem>,
    private val showVideoLabel: Boolean
) : BaseMultiItemQuickAdapter<VideoMultiItem, BaseViewHolder>(datas) {

    /**
     * Receives like and unlike events with the position captured when the page was bound; while it
     * is null those events are dropped.
     */
    var listener: PageSelectListener? = null

    init {
        // Only type 1 is registered, and convert binds only that type.
        addItemType(1, R.layout.call_preview_item_tik_tok)
        addChildClickViewIds(
            R.id.tv_call_show,
            R.id.tv_wallpaper,
            R.id.btn_like,
            R.id.tv_cd,
            R.id.tv_ring,
            R.id.tv_crb_ring,
            R.id.tv_share
        )
    }

    override fun convert(holder: BaseViewHolder, item: VideoMultiItem) {
        when (holder.itemViewType) {
            // Type-1 items must carry a videoBean, because the non-null assertion throws
            // otherwise.
            1 -> bindVideoItem(holder, item.videoBean!!)
        }
    }

    private fun bindVideoItem(holder: BaseViewHolder, bean: VideoBean) {
        val position = holder.layoutPosition
        val tikTokView = holder.getView<TikTokView>(R.id.tiktok_View)
        val llAd = holder.getView<View>(com.cssq.base.R.id.ll)
        val thumb = tikTokView.findViewById<ImageView>(R.id.iv_thumbnail)
        val tvCallShow = holder.getView<TextView>(R.id.tv_call_show)
        val tvWallpaper = holder.getView<TextView>(R.id.tv_wallpaper)
        val ivCdAd = holder.getView<View>(R.id.iv_cd_ad)
        val ivRingAd = holder.getView<View>(R.id.iv_ring_ad)
        val ivCrbRingAd = holder.getView<View>(R.id.iv_crb_ring_ad)

        // The label container is hidden only when showVideoLabel is false.
        if (!showVideoLabel) hide(llAd)
        hide(ivCrbRingAd)
        show(ivCdAd); show(ivRingAd)

        // The ring-back button and its ad marker are set from RingtoneMode.isCrbtHidden on every
        // bind, so a recycled page does not keep the previous page's state.
        if (RingtoneMode.isCrbtHidden()) {
            hide(holder.getView<View>(R.id.tv_crb_ring))
            hide(ivCrbRingAd)
        } else {
            show(holder.getView<View>(R.id.tv_crb_ring))
            show(ivCrbRingAd)
        }

        PreloadManager.getInstance(context).preload(bean.videoUrl, position)

        Glide.with(context).load(bean.coverImgUrl).into(thumb)

        // Stores the holder on its item view so it can be reached from the view alone.
        holder.itemView.tag = holder
        holder.getView<LikeButton>(R.id.btn_like).setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                listener?.onLikeChanged(true, position)
            }

            override fun unLiked(likeButton: LikeButton) {
                listener?.onLikeChanged(false, position)
            }
        })

        holder.getView<TextView>(com.cssq.ad.R.id.tv_title).text = bean.title.toString()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        try {
            // layoutPosition can be -1 once the holder is no longer laid out, which makes
            // datas[pos] throw. The catch below absorbs that and any error from the preload
            // manager.
            val pos = holder.layoutPosition
            val bean = datas[pos].videoBean
            bean?.let {
                PreloadManager.getInstance(context).removePreload(it.videoUrl)
            }
        } catch (e: Throwable) {
            // Failures are ignored
        }
    }

    interface PageSelectListener {
        fun onLikeChanged(liked: Boolean, pos: Int)
    }
}
