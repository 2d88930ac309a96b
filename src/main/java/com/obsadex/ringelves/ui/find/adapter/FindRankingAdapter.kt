/*
 * Styles the ranking entry tiles by their layout position rather than by the bound string.
 * Positions 0 to 3 each get their own background, right-side drawable and fixed chart label, set
 * on a binding view that takes text. Each branch sets all three together, so a tile's look and its
 * label always match.
 */
package com.obsadex.ringelves.ui.find.adapter

import com.obsadex.ringelves.databinding.ItemFindRankingBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.cssq.tools.extension.setDrawableRight
import com.szfr.kdlls.R

class FindRankingAdapter :
    BaseQuickAdapter<String, BaseDataBindingHolder<ItemFindRankingBinding>>(R.layout.item_find_ranking) {

    override fun convert(
        holder: BaseDataBindingHolder<ItemFindRankingBinding>,
        item: String
    ) {
        holder.dataBinding?.let {
            // Positions above 3 match no branch and get no background, drawable or label here.
            when (holder.layoutPosition) {
                0 -> {
                    it.imageView.setBackgroundResource(R.drawable.bg_find_ranking_yellow)
                    it.imageView.setDrawableRight(R.drawable.bg_find_ranking_yellow_ad)
                    // The label is fixed per position, so reordering the data doesn't change which
                    // label a tile shows.
                    it.imageView.text = "热歌榜"
                }

                1 -> {
                    it.imageView.setBackgroundResource(R.drawable.bg_find_ranking_blue)
                    it.imageView.setDrawableRight(R.drawable.bg_find_ranking_blue_ad)
                    it.imageView.text = "欧美榜"
                }

                2 -> {
                    it.imageView.setBackgroundResource(R.drawable.bg_find_ranking_orange)
                    it.imageView.setDrawableRight(R.drawable.bg_find_ranking_orange_ad)
                    it.imageView.text = "国风榜"
                }

                3 -> {
                    it.imageView.setBackgroundResource(R.drawable.bg_find_ranking_purple)
                    it.imageView.setDrawableRight(R.drawable.bg_find_ranking_purple_ad)
                    it.imageView.text = "电音榜"
                }

            }
        }

    }
}
