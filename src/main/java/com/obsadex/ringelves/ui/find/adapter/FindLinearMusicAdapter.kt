/*
 * Binds ringtone beans one per row into the find-music item layout through data binding. It loads
 * the cover with Glide, shows the play count and the description, and toggles the tips label from
 * the constructor flag.
 */
package com.obsadex.ringelves.ui.find.adapter

import com.obsadex.ringelves.databinding.ItemFindMusicBinding
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.brick.core.extension.invisible
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class FindLinearMusicAdapter(private val showTips:Boolean = false) :
    BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemFindMusicBinding>>(R.layout.item_find_music) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemFindMusicBinding>,
        item: RingtoneBean
    ) {
        holder.dataBinding?.let {
            Glide.with(it.imageView).load(item.iconUrl)
                .centerCrop().into(it.imageView)
            // A count that isn't an integer, or is zero or less, sets no text; 130000 becomes 13w.
            item.playCount.toIntOrNull()?.let { count ->
                if (count > 0) {
                    it.tvListeningCount.text = "${count / 10000}w"
                }
            }
            it.tvDescribe.text = item.desc
            if (showTips) {
                it.tvTips.visible()
            } else {
                // The label is made invisible rather than gone, so it still takes its space.
                it.tvTips.invisible()
            }
        }
    }
}
