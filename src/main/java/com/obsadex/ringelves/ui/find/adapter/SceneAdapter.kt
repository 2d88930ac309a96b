/*
 * Binds scene cards with a Glide-loaded picture, a name and a short line of text, falling back to
 * the app logo if the picture fails to load. Each card carries a feed ad slot placed by list size:
 * at the last card for lists under three, otherwise at every third card starting at position 2.
 * The slot is hidden everywhere when feed ads are removed.
 */
package com.obsadex.ringelves.ui.find.adapter

import com.obsadex.ringelves.databinding.ItemSceneLayoutBinding
import com.obsadex.ringelves.repository.bean.SceneBean
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.cssq.base.config.ProjectConfig
import com.szfr.kdlls.R

class SceneAdapter :
    BaseQuickAdapter<SceneBean, BaseDataBindingHolder<ItemSceneLayoutBinding>>(R.layout.item_scene_layout) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemSceneLayoutBinding>,
        item: SceneBean
    ) {
        holder.dataBinding?.let {
            Glide.with(it.imageView).load(item.scene_pic)
                .centerCrop().error(R.drawable.icon_app_logo).into(it.imageView)
            it.tvSceneName.text = item.scene_name
            it.tvAword.text = item.aword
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
                    if (holder.layoutPosition % 3 == 2) {
                        // Clearing first leaves the container empty before it is shown; ten cards
                        // show it at positions 2, 5 and 8.
                        it.flAd.removeAllViews()
                        it.flAd.visible()
                    } else {
                        it.flAd.gone()
                    }
                }

            }
        }
    }

    /**
     * One view type per position keeps RecyclerView from handing a card's holder to another
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
