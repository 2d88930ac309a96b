/*
 * Binds one ranking category per row. It converts the category's raw entries into RingtoneBean
 * objects and fills a nested RankingMusicAdapter list with them. Clicks on a song row or on its
 * "more" button are passed on with the whole converted list and the position. The title's "more"
 * opens RankingListActivity for that category. Every second category row also shows a feed-ad
 * card.
 */
package com.obsadex.ringelves.ui.ranking.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.ItemRankingTypeBinding
import com.obsadex.ringelves.repository.bean.RinkingListBean
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.obsadex.ringelves.ui.ranking.RankingListActivity
import com.brick.core.extension.gone
import com.brick.core.extension.show
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.cssq.base.config.ProjectConfig
import com.szfr.kdlls.R

class RankingTypeAdapter(
    val moreListener: (List<RingtoneBean>, RingtoneBean, Int) -> Unit,
    private val itemListener: (List<RingtoneBean>, Int) -> Unit
) : BaseQuickAdapter<RinkingListBean, BaseDataBindingHolder<ItemRankingTypeBinding>>(
    R.layout.item_ranking_type
) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemRankingTypeBinding>,
        item: RinkingListBean
    ) {
        val typeArray = arrayListOf<RingtoneBean>()
        item.list?.forEach {
            // Null fields become empty strings, and each bean also carries the true flag and a
            // reference back to its category.
            val ringtoneBean = RingtoneBean(
                it.id ?: "",
                it.audiourl ?: "",
                it.imgurl ?: "",
                it.title ?: "",
                it.singer ?: "",
                it.duration ?: "",
                it.listencount ?: "",
                it.aword ?: "",
                true,
                item
            )
            typeArray.add(ringtoneBean)
        }
        val binding = holder.dataBinding ?: return
        binding.tvTitle.text = item.type_name
        // A new nested adapter and layout manager are created on every bind, so the listeners
        // always capture this row's typeArray.
        val rankingMusicAdapter = RankingMusicAdapter(
            moreListener = { ringtoneBean, position ->
                moreListener.invoke(typeArray, ringtoneBean, position)
            }
        )
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rankingMusicAdapter
        }
        rankingMusicAdapter.setOnItemClickListener { _, _, position ->
            itemListener.invoke(typeArray, position)
        }
        rankingMusicAdapter.setList(typeArray)
        binding.tvMore.setOnClickListener {
            RankingListActivity.startActivity(context, item.type, item.type_name ?: "")
        }
        // 广告
        if (ProjectConfig.removeAdFeed) {
            binding.cvFd.gone()
        } else {
            // The card shows when the row number, counted from 1, is even. For example,
            // layoutPosition 1 gives 2 % 2 == 0, so positions 1, 3 and 5 show it. flFeed is
            // emptied first.
            if ((holder.layoutPosition + 1) % 2 == 0) {
                binding.flFeed.removeAllViews()
                binding.cvFd.show()
            } else {
                binding.cvFd.gone()
            }
        }
    }
}
