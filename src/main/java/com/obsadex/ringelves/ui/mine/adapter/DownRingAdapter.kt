/*
 * Binds each downloaded-ringtone row from a RingDownloadEntity and forwards taps on the more
 * button to the listener given at construction. Text fields are set through data binding, while
 * the cover is looked up by id and handled per flavor.
 */
package com.obsadex.ringelves.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import com.obsadex.ringelves.databinding.ItemRecentlyRingBinding
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.extension.isDefaultFlavor
import com.obsadex.ringelves.extension.isRingElvesFlavor
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class DownRingAdapter(private val moreListener: (RingDownloadEntity, Int) -> Unit) :
    BaseQuickAdapter<RingDownloadEntity, BaseDataBindingHolder<ItemRecentlyRingBinding>>(R.layout.item_recently_ring) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemRecentlyRingBinding>,
        item: RingDownloadEntity,
    ) {
        holder.dataBinding?.apply {
            // The shown number is the raw layout position, while the index passed to moreListener
            // is one less: a row at layout position 3 shows "3" and reports index 2. The click
            // handler reads layoutPosition at the moment of the tap, not when the row was bound.
            tvLocalNumber.setText("${holder.layoutPosition}")
            tvSongName.setText(item.title)
            tvSinger.setText("${item.artist}")
            tvRingTime.setText("${item.duration}秒")
            tvCollect.setText("${item.playCount}")
            ivMore.setOnClickListener { moreListener(item, holder.layoutPosition - 1) }
        }
        val ivCover =
            holder.itemView.findViewById<ImageView>(R.id.ivCover)
        when {
            isRingElvesFlavor() -> {
                Glide.with(ivCover).load(item.iconUri)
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
