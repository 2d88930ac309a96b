/*
 * Renders RingToneMultiItem entries by their item type. Type 1 binds a ring's cover, title and
 * singer, and wires the more and collect buttons to the callbacks. Type 2 shows or hides a feed-ad
 * slot. The item types 1 and 2 must match the types the view models give their items.
 */
package com.obsadex.ringelves.ui.home.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.config.ProjectConfig
import com.obsadex.ringelves.repository.bean.RingToneMultiItem
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.szfr.kdlls.R

/** A category's rings as a grid: type 1 a ring cell, type 2 a full-width feed-ad cell. */
class FreeingsHomeRingtoneAdapter(
    private val fragment: Fragment,
    private val onClickMore: (RingtoneBean, Int) -> Unit,
    private val onClickCollect: (RingtoneBean) -> Unit
) : BaseMultiItemQuickAdapter<RingToneMultiItem, BaseViewHolder>() {

    /**
     * Registers one layout per item type, and an item of any other type has no layout here.
     */
    init {
        addItemType(1, R.layout.item_freeings_ringtone)
        addItemType(2, R.layout.item_common_ad_layout)
    }

    override fun convert(holder: BaseViewHolder, item: RingToneMultiItem) {
        when (holder.itemViewType) {
            1 -> {
                // A type-1 item without a ring is left unbound.
                val ring = item.ringtoneBean ?: return
                val cover = holder.getView<ImageView>(R.id.iv_cover)
                Glide.with(cover).load(ring.iconUrl).centerCrop().placeholder(R.drawable.icon_app_logo).into(cover)
                holder.setText(R.id.tv_title, ring.musicName).setText(R.id.tv_singer, ring.singer)
                // The position is read when the click happens, so it stays correct after rows
                // move.
                holder.getView<ImageView>(R.id.iv_more).setOnClickListener { onClickMore(ring, holder.layoutPosition) }
                holder.getView<ImageView>(R.id.iv_collect).setOnClickListener { onClickCollect(ring) }
            }
            2 -> {
                val adSlot = holder.getView<ViewGroup>(R.id.fl_ad)
                if (ProjectConfig.removeAdFeed) {
                    // Feed ads taken out hide the slot entirely.
                    adSlot.gone()
                } else {
                    // The slot is emptied on every bind so that a recycled cell starts without
                    // earlier views.
                    adSlot.removeAllViews()
                    adSlot.visible()
                }
            }
        }
    }
}
