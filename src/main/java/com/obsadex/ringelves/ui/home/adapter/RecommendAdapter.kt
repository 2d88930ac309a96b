/*
 * Binds each recommendation card's cover image and its two text fields straight from the
 * RecommendBean. The bean's data field is not read here.
 */
package com.obsadex.ringelves.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.ringelves.ui.home.viewmodel.RecommendBean
import com.szfr.kdlls.R

/** The home tab's recommendation strip: cover, play count and words of each ring. */
class RecommendAdapter : BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_recommend) {

    override fun convert(holder: BaseViewHolder, item: RecommendBean) {
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        // Shows the app logo while the cover loads.
        Glide.with(cover).load(item.imgurl).centerCrop().placeholder(R.drawable.icon_app_logo).into(cover)
        // The play count is shown as the given string, unformatted.
        holder.setText(R.id.tv_count, item.listencount).setText(R.id.tv_aword, item.aword)
    }
}
