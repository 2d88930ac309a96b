/*
 * Binds singer rows with a Glide avatar that shows a default singer image until it loads, the
 * singer name and three counts. Each row also follows the same feed ad rule as the ranking list
 * and scene adapters.
 */
package com.obsadex.ringelves.ui.find.adapter

import android.annotation.SuppressLint
import com.obsadex.ringelves.databinding.ItemSingerLayoutBinding
import com.obsadex.ringelves.repository.bean.Singer
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.cssq.base.config.ProjectConfig
import com.szfr.kdlls.R

class SingerAdapter :
    BaseQuickAdapter<Singer, BaseDataBindingHolder<ItemSingerLayoutBinding>>(R.layout.item_singer_layout) {
    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BaseDataBindingHolder<ItemSingerLayoutBinding>,
        item: Singer
    ) {
        holder.dataBinding?.let {
            Glide.with(it.imageView).load(item.img).placeholder(R.drawable.ic_default_singer).into(it.imageView)
            it.tvName.text = item.name
            it.tvAllCount.text = item.all_count.toString()
            // The listen count is divided by 10000 and given the 万 suffix, the unit of ten
            // thousand, so the text reads in tens of thousands.
            it.tvListenCount.text = item.listen_count.div(10000).toString() + "万"
            it.tvCollectCount.text = item.collect_count.toString()
            // A list of one or two singers shows the ad only under the last row.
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
                    // Position modulo 3 equal to 2 picks rows 2, 5, 8 and so on; all other rows
                    // hide the container.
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
