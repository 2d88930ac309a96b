/*
 * Binds a mixed grid of ringtone cards and feed ad slots. Items of type 1 show a cover, a play
 * count, a name and an optional tips label, and items of type 2 show an ad container. The layout
 * for each type is registered in init, and convert branches on the same numbers, so the two must
 * match.
 */
package com.obsadex.ringelves.ui.find.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.obsadex.ringelves.repository.bean.RingToneMultiItem
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.szfr.kdlls.R

class FindGridMusicAdapter(private val fragment: BaseLazyFragment<*, *>,private val showTips: Boolean) :
    BaseMultiItemQuickAdapter<RingToneMultiItem, BaseViewHolder>() {

    init {
        // 添加多种类型
        addItemType(1, R.layout.item_find_music)
        addItemType(2, R.layout.item_common_ad_layout)
    }

    override fun convert(holder: BaseViewHolder, item: RingToneMultiItem) {
        when (holder.itemViewType) {
            1 -> {
                // A type-1 item without a ringtone bean is left as it is.
                val ringtoneBean = item.ringtoneBean ?: return
                val img = holder.getView<ImageView>(R.id.imageView)
                Glide.with(img).load(ringtoneBean.iconUrl)
                    .centerCrop().into(img)
                // A count that isn't a number gives null, and zero or less is skipped; 25000 shows
                // as 2w by integer division.
                ringtoneBean.playCount.toIntOrNull()?.let {
                    if (it > 0) {
                        holder.setText(R.id.tv_listening_count,"${it / 10000}w")
                    }
                }
                holder.setText(R.id.tv_describe, ringtoneBean.musicName)
                if (showTips) {
                    holder.setVisible(R.id.tv_tips, true)
                } else {
                    holder.setVisible(R.id.tv_tips, false)
                }

            }
            2 -> {
                val adContainer = holder.getView<ViewGroup>(R.id.fl_ad)
                // With feed ads switched off the container is hidden; otherwise its old child
                // views are removed and it is shown.
                if (ProjectConfig.removeAdFeed){
                    adContainer.gone()
                }else{
                    adContainer.removeAllViews()
                    adContainer.visible()
                }
            }
        }
    }

    companion object
}
