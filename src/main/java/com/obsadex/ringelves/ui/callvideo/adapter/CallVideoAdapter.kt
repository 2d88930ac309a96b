/*
 * Binds the grid items of the call-video list, choosing a layout by item type. Types 1 and 3 show
 * a video card with cover image, listen count and title. Type 2 is the ad container, which the
 * fragment's span lookup stretches across a whole row.
 */
package com.obsadex.ringelves.ui.callvideo.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.BaseLazyFragment
import com.szfr.kdlls.R

class CallVideoAdapter(
    private val fragment: BaseLazyFragment<*, *>,
) : BaseMultiItemQuickAdapter<VideoMultiItem, BaseViewHolder>() {

    init {
        // Types 1 and 3 use different layouts but are filled the same way in convert.
        addItemType(1, R.layout.item_call_video)
        addItemType(2, R.layout.item_common_ad_layout)
        addItemType(3,R.layout.item_home_call_video)
    }

    override fun convert(holder: BaseViewHolder, item: VideoMultiItem) {
        when (holder.itemViewType) {
            1 -> {
                val video = item.videoBean
                val iv = holder.getView<ImageView>(com.cssq.ad.R.id.iv)
                val tvLike = holder.getView<TextView>(R.id.tv_like)
                val tvTitle = holder.getView<TextView>(com.cssq.ad.R.id.tv_title)

                // The same loading drawable serves as both placeholder and error image. When the
                // video is missing, an empty string is loaded instead of null.
                Glide.with(iv).load(video?.coverImgUrl ?: "").centerCrop()
                    .error(R.drawable.ic_image_loding)
                    .placeholder(R.drawable.ic_image_loding)
                    .into(iv)
                // Listen count and title fall back to empty text, so a recycled view never shows
                // the previous item's values.
                tvLike.text = video?.listencount ?: ""
                tvTitle.text = video?.title ?: ""
            }
            3 ->{
                val video = item.videoBean
                val iv = holder.getView<ImageView>(com.cssq.ad.R.id.iv)
                val tvLike = holder.getView<TextView>(R.id.tv_like)
                val tvTitle = holder.getView<TextView>(com.cssq.ad.R.id.tv_title)

                Glide.with(iv).load(video?.coverImgUrl ?: "").centerCrop()
                    .error(R.drawable.ic_image_loding)
                    .placeholder(R.drawable.ic_image_loding)
                    .into(iv)
                tvLike.text = video?.listencount ?: ""
                tvTitle.text = video?.title ?: ""
            }
            2 -> {
                // The ad slot is only looked up here, and nothing is put into it in this method.
                holder.getView<FrameLayout>(R.id.fl_ad)
            }
        }
    }
}
