/*
 * Binds each RingBillBean to an item_ring_bill cell. An item of type CREATE gets a fixed label and
 * icon; every other item shows its name, its ring count and its cover.
 */
package com.obsadex.ringelves.ui.play.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.ringelves.repository.bean.RingBillBean
import com.obsadex.ringelves.repository.bean.RingBillTypeEnum
import com.szfr.kdlls.R

/** The user's ring sheets (cover, name, number of rings), and the cell that creates one. */
class RingBellAdapter : BaseQuickAdapter<RingBillBean, BaseViewHolder>(R.layout.item_ring_bill) {

    override fun convert(holder: BaseViewHolder, item: RingBillBean) {
        val icon = holder.getView<ImageView>(R.id.iv_icon)
        // Both branches set the name, the count and the image, so a recycled cell never keeps
        // content left over from the other kind.
        if (item.type == RingBillTypeEnum.CREATE) {
            holder.setText(R.id.tv_name, "新建歌单").setText(R.id.tv_count, "")
            icon.setImageResource(R.drawable.icon_create_sheet)
        } else {
            // A null count shows as 0. Glide shows the sheet placeholder while the cover loads.
            holder.setText(R.id.tv_name, item.name).setText(R.id.tv_count, "${item.count ?: 0}首")
            Glide.with(icon).load(item.icon).placeholder(R.drawable.icon_ring_sheet).into(icon)
        }
    }
}
