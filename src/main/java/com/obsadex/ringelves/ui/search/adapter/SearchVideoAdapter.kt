/*
 * Binds one video search result per row: it loads the cover image with Glide, center-cropped,
 * showing the same loading drawable while pending and on error, then sets the title, and for seven
 * listed styles it also fills a collect-count label.
 */
package com.obsadex.ringelves.ui.search.adapter

import android.widget.TextView
import com.obsadex.ringelves.databinding.ItemSearchVideoBinding
import com.obsadex.ringelves.extension.isCollectCountStyle
import com.obsadex.ringelves.extension.isCollectListStyle
import com.obsadex.ringelves.extension.isGreenTagGridStyle
import com.obsadex.ringelves.extension.isGreenTagListStyle
import com.obsadex.ringelves.extension.isShapedTagStyle
import com.obsadex.ringelves.extension.isSpacedListStyle
import com.obsadex.ringelves.extension.isWideSpacedListStyle
import com.obsadex.ringelves.repository.bean.VideoBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class SearchVideoAdapter :
    BaseQuickAdapter<VideoBean, BaseDataBindingHolder<ItemSearchVideoBinding>>(R.layout.item_search_video) {

    override fun convert(holder: BaseDataBindingHolder<ItemSearchVideoBinding>, item: VideoBean) {
        holder.dataBinding?.apply {
            Glide.with(ivCover)
                .load(item.coverImgUrl)
                .centerCrop()
                .error(R.drawable.ic_image_loding)
                .placeholder(R.drawable.ic_image_loding)
                .into(ivCover)
            tvTitle.text = item.title
        }

        // Only these styles fill the collect label. findViewById with ?.let skips the step when
        // the inflated layout has no tv_item_search_video_collect view, so other layouts are left
        // as they are.
        if (isCollectListStyle() || isSpacedListStyle() || isGreenTagListStyle() || isGreenTagGridStyle() || isShapedTagStyle() || isCollectCountStyle() || isWideSpacedListStyle()){
            holder.itemView.findViewById<TextView>(R.id.tv_item_search_video_collect)?.let {
                it.text = item.collectCount
            }
        }
    }
}
