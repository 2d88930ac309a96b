/*
 * Binds ranking rows of RingtoneBean. Each row gets a colored rank number, a name, a description
 * and either an icon loaded by Glide or a hidden icon with an ad slot placed by row position. The
 * constructor's removeAdFeed chooses between the icon and the ad slot, while
 * ProjectConfig.removeAdFeed decides whether the slot may show at all. The "more" button passes
 * the item and its layout position back through moreListener.
 */
package com.obsadex.ringelves.ui.ranking.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import com.obsadex.ringelves.databinding.ItemRankingMusicBinding
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brick.core.extension.gone
import com.brick.core.extension.show
import com.cssq.base.config.ProjectConfig
import com.szfr.kdlls.R

class RankingMusicAdapter(
    private val removeAdFeed: Boolean = false,
    private val moreListener: (RingtoneBean, Int) -> Unit
) : BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemRankingMusicBinding>>(
    R.layout.item_ranking_music
) {

    /**
     * Each position is its own view type, so a recycled holder is only reused for the same row
     * index.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    private fun updateAdVisibility(binding: ItemRankingMusicBinding, holder: BaseDataBindingHolder<ItemRankingMusicBinding>) {
        if (data.size < 3) {
            if (ProjectConfig.removeAdFeed) {
                binding.flAd.gone()
            } else {
                // With fewer than three rows, this branch only ever shows the slot, and only on
                // the last row.
                if (holder.layoutPosition == data.size - 1) {
                    binding.flAd.show()
                }
            }
        } else {
            if (ProjectConfig.removeAdFeed) {
                binding.flAd.gone()
            } else {
                // With three or more rows, every third row gets the slot, at positions 2, 5, 8 and
                // so on. removeAllViews clears content left from an earlier bind.
                if (holder.layoutPosition % 3 == 2) {
                    binding.flAd.removeAllViews()
                    binding.flAd.show()
                } else {
                    binding.flAd.gone()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseDataBindingHolder<ItemRankingMusicBinding>,
        item: RingtoneBean
    ) {
        val binding = holder.dataBinding ?: return

        binding.ivMore.setOnClickListener {
            moreListener.invoke(item, holder.layoutPosition)
        }
        // The first three ranks each get their own color, and all later ranks share one grey.
        when (holder.layoutPosition) {
            0 -> {
                binding.tvRank.setTextColor(Color.parseColor("#FFE35A5A"))
            }

            1 -> {
                binding.tvRank.setTextColor(Color.parseColor("#FF7960C7"))
            }

            2 -> {
                binding.tvRank.setTextColor(Color.parseColor("#FFCB9A4B"))
            }

            else -> {
                binding.tvRank.setTextColor(Color.parseColor("#FF9C9C9C"))
            }
        }
        // layoutPosition counts from zero, so the top row reads "1".
        binding.tvRank.text = "${holder.layoutPosition + 1}"

        binding.tvName.text = item.musicName
        binding.tvDesc.text = item.desc
        // In ad-slot mode no icon is loaded at all.
        if (removeAdFeed) {
            binding.ivIcon.visibility = View.GONE
            updateAdVisibility(binding, holder)
        } else {
            Glide.with(binding.ivIcon)
                .load(item.iconUrl)
                .centerCrop()
                .error(R.drawable.icon_app_logo)
                .into(binding.ivIcon)
            binding.ivIcon.visibility = View.VISIBLE
        }
    }
}
