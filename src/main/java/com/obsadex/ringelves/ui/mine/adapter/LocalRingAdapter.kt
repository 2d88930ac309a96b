/*
 * Binds each local song row. The subtitle combines singer and duration in a format chosen by
 * flavor, and a second flavor check sets either the cover or the row number. The row's layout
 * position is stored as the item view's tag, so the position can be read from the view itself.
 */
package com.obsadex.ringelves.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsadex.ringelves.databinding.ItemLocalRingBinding
import com.obsadex.ringelves.extension.isAlarmRingFlavor
import com.obsadex.ringelves.extension.isBeatFlavor
import com.obsadex.ringelves.extension.isCallRingFlavor
import com.obsadex.ringelves.extension.isChimeFlavor
import com.obsadex.ringelves.extension.isDefaultFlavor
import com.obsadex.ringelves.extension.isEchoFlavor
import com.obsadex.ringelves.extension.isLoginHintFlavor
import com.obsadex.ringelves.extension.isMelodyFlavor
import com.obsadex.ringelves.extension.isNotifyRingFlavor
import com.obsadex.ringelves.extension.isPipeSeparatorFlavor
import com.obsadex.ringelves.extension.isRingElvesFlavor
import com.obsadex.ringelves.extension.isSmsRingFlavor
import com.obsadex.ringelves.extension.isToneFlavor
import com.obsadex.ringelves.repository.bean.Song
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class LocalRingAdapter :
    BaseQuickAdapter<Song, BaseDataBindingHolder<ItemLocalRingBinding>>(R.layout.item_local_ring) {
    override fun convert(holder: BaseDataBindingHolder<ItemLocalRingBinding>, item: Song) {
        holder.itemView.setTag(holder.layoutPosition)
        holder.dataBinding?.apply {

            // Flavors are tested in order, so a flavor in the first group never reaches the
            // pipe-separator branch. Every format divides the duration by 1000 with integer
            // division, so 45999 becomes 45.
            val text: String = when {
                isBeatFlavor() || isRingElvesFlavor() || isEchoFlavor() || isMelodyFlavor() || isLoginHintFlavor() ||
                    isChimeFlavor() || isDefaultFlavor() || isAlarmRingFlavor() || isToneFlavor() -> {
                    // Only this branch replaces the "<unknown>" singer with "未知"; with singer "A"
                    // and duration 45999 it shows "A · 45秒".
                    val singerName = if (item.singer == "<unknown>") "未知" else item.singer
                    "$singerName · ${item.duration/1000}秒"
                }

                isPipeSeparatorFlavor() -> {
                    "${item.singer} | ${item.duration/1000}秒"
                }

                else -> {
                    "${item.singer} 时长：${item.duration/1000}s"
                }
            }
            tvSinger.text = text
            tvSongName.text = item.song
        }

        val ivCover =
            holder.itemView.findViewById<ImageView>(R.id.ivCover)
        // The ringelves flavor loads item.path as the cover image, with the logo as fallback. The
        // four ring-kind flavors show a 1-based number instead, so layout position 0 shows "1".
        // The default flavor hides the cover, and other flavors leave it as is.
        when {
            isRingElvesFlavor() -> {
                Glide.with(ivCover).load(item.path)
                    .error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo).into(ivCover)
            }

            isNotifyRingFlavor() || isCallRingFlavor() || isAlarmRingFlavor() || isSmsRingFlavor() -> {
                holder.itemView.findViewById<TextView>(R.id.tv_local_number).setText("${holder.layoutPosition + 1}")
            }

            isDefaultFlavor() -> {

                ivCover.visibility = View.GONE
            }
        }
    }
}
