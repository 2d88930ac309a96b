/*
 * Binds each favorite-ringtone row from a RingtoneBean, using the same row layout as the recent
 * and download lists, and routes more-button taps to the listener passed in.
 */
package com.obsadex.ringelves.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import com.obsadex.ringelves.databinding.ItemRecentlyRingBinding
import com.obsadex.ringelves.extension.isDefaultFlavor
import com.obsadex.ringelves.extension.isRingElvesFlavor
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class FavoriteRingAdapter(private val moreListener: (RingtoneBean, Int) -> Unit) :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemRecentlyRingBinding>>(R.layout.item_recently_ring) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemRecentlyRingBinding>,
        item: RingtoneBean,
    ) {
        holder.dataBinding?.apply {
            tvLocalNumber.setText("${holder.layoutPosition}")
            tvSongName.setText(item.musicName)
            tvSinger.setText("${item.singer}")
            tvRingTime.setText("${item.duration}秒")
            tvCollect.setText("${item.playCount}")
            // The listener gets layoutPosition minus one, read at tap time, so a row shown as "4"
            // reports index 3.
            ivMore.setOnClickListener { moreListener(item, holder.layoutPosition - 1) }
        }
        val ivCover = holder.itemView.findViewById<ImageView>(R.id.ivCover)
        // The ringelves flavor loads iconUrl with the app logo as placeholder and error image. The
        // default flavor hides the cover, and other flavors leave it as the layout sets it.
        when {
            isRingElvesFlavor() -> {
                Glide.with(ivCover).load(item.iconUrl)
                    .error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo)
                    .into(ivCover)
            }

            isDefaultFlavor() -> {

                ivCover.visibility = View.GONE
            }
        }
    }
}
