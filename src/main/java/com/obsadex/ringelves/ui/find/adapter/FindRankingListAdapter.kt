/*
 * Binds a ranked ringtone list. Rows are numbered from 1 by position, show the name and the
 * singer, and pass taps on the more button to the callback. Each row also holds a feed ad slot,
 * placed according to the list size and the project ad switch.
 */
package com.obsadex.ringelves.ui.find.adapter

import android.annotation.SuppressLint
import com.obsadex.ringelves.databinding.ItemFindRankingLayoutBinding
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.cssq.base.config.ProjectConfig
import com.szfr.kdlls.R

class FindRankingListAdapter(private val moreListener: (item: RingtoneBean, position: Int) -> Unit) :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemFindRankingLayoutBinding>>(R.layout.item_find_ranking_layout) {
    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseDataBindingHolder<ItemFindRankingLayoutBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.let {
            it.tvRank.text = (holder.layoutPosition + 1).toString()
            it.tvName.text = item.musicName
            it.tvSinger.text = item.singer
            it.moreView.setOnClickListener {
                // layoutPosition is read when the click happens, so the callback gets the row's
                // position at that moment.
                moreListener(item, holder.layoutPosition)
            }
            // With fewer than three rows, only the last row shows the ad; for example, position 1
            // of two rows.
            if (data.size < 3) {
                if (ProjectConfig.removeAdFeed){
                    it.flAd.gone()
                }else{
                    if (holder.layoutPosition == data.size -1){
                        //不管几个都要显示一个
                        it.flAd.visible()
                    }

                }
            } else {
                if (ProjectConfig.removeAdFeed){
                    it.flAd.gone()
                }else{
                    // Every third row from position 2 shows an emptied ad container; in seven rows
                    // that is positions 2 and 5.
                    if (holder.layoutPosition % 3 == 2) {
                        it.flAd.removeAllViews()
                        it.flAd.visible()
                    } else {
                        it.flAd.gone()
                    }
                }

            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

}
