/*
 * Binds each favorite-video row: Glide loads the cover with center-crop, the title comes from the
 * bean, and only the alarm-ring flavor also fills a like count.
 */
package com.obsadex.ringelves.ui.mine.adapter

import android.widget.TextView
import com.obsadex.ringelves.databinding.ItemFavoriteVideoBinding
import com.obsadex.ringelves.extension.isAlarmRingFlavor
import com.obsadex.ringelves.repository.bean.VideoBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class FavoriteVideoAdapter :
    BaseQuickAdapter<VideoBean, BaseDataBindingHolder<ItemFavoriteVideoBinding>>(R.layout.item_favorite_video) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemFavoriteVideoBinding>,
        item: VideoBean,
    ) {
        holder.dataBinding?.apply {
            // The loading drawable serves as both placeholder and error image, so a failed load
            // keeps showing it.
            Glide.with(ivCover).load(item.coverImgUrl).centerCrop()
                .error(R.drawable.ic_image_loding)
                .placeholder(R.drawable.ic_image_loding).into(ivCover)
            tvVideoName.setText(item.title)
        }
        if (isAlarmRingFlavor()) {

            // The view is found by id with a safe call, so a layout without tv_like skips this
            // step.
            holder.itemView.findViewById<TextView>(R.id.tv_like)?.setText(item.collectCount)
        }
    }
}
