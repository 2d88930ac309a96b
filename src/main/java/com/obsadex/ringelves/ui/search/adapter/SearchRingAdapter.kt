/*
 * Binds ringtone search-result rows with their index, name, singer, duration and play count, and
 * forwards taps on the more button to the listener given at construction. Three themes also load a
 * cover image.
 */
package com.obsadex.ringelves.ui.search.adapter

import android.widget.ImageView
import com.obsadex.ringelves.databinding.ItemSearchRingBinding
import com.obsadex.ringelves.extension.*
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class SearchRingAdapter(private val moreListener: (bean: RingtoneBean, position: Int) -> Unit) : BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchRingBinding>>(
    R.layout.item_search_ring) {
    override fun convert(holder: BaseDataBindingHolder<ItemSearchRingBinding>, item: RingtoneBean) {
        holder.dataBinding?.let { binding ->
            if (isOtherTheme()) {
                binding.tvIndex.text = (holder.layoutPosition + 1).toString()
            } else {
                // The other theme shows the layout position plus one, and the rest show the layout
                // position itself: a row at position 3 shows 4 or 3.
                binding.tvIndex.text = holder.layoutPosition.toString()
            }

            binding.tvMusicName.text = item.musicName
            binding.tvSinger.text = item.singer.toString()
            binding.tvDuration.text = "${item.duration}秒"
            binding.tvPlayCount.text = item.playCount.toString()
            binding.moreView.setOnClickListener {
                // layoutPosition is read when the tap happens and passed minus one, so a row at
                // position 3 reports 2.
                moreListener.invoke(item, holder.layoutPosition - 1)
            }
        }
        if (isGreenTheme() || isPinkTheme2() || isShapeTheme()) {
            // Skipped when the layout has no iv_image. The app logo shows while the image loads
            // and when loading fails.
            holder.itemView.findViewById<ImageView>(R.id.iv_image)?.let {
                Glide.with(it)
                    .load(item.iconUrl)
                    .centerCrop()
                    .error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo)
                    .into(it)
            }
        }
    }
}
