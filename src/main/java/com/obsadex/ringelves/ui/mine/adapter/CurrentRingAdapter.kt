/*
 * Binds each saved ringtone row: a label for the ringtone kind, picked from the item's numeric
 * type, plus the saved name.
 */
package com.obsadex.ringelves.ui.mine.adapter

import com.obsadex.ringelves.databinding.ItemCurrentRingBinding
import com.obsadex.ringelves.repository.bean.SaveRingBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class CurrentRingAdapter :
    BaseQuickAdapter<SaveRingBean, BaseDataBindingHolder<ItemCurrentRingBinding>>(R.layout.item_current_ring){
    override fun convert(
        holder: BaseDataBindingHolder<ItemCurrentRingBinding>,
        item: SaveRingBean,
    ) {
        holder.dataBinding?.apply {
            // Type 1 is the incoming-call ringtone, 2 the SMS ringtone and 3 the alarm ringtone.
            // Any other value leaves tvRingName unchanged, so a recycled row keeps its earlier
            // label.
            when (item.type) {
                1 -> {
                    tvRingName.setText("来电铃声")
                }

                2 -> {
                    tvRingName.setText("短信铃声")
                }

                3 -> {
                    tvRingName.setText("闹钟铃声")
                }
            }
            tvRingPath.setText(item.name)
        }
    }
}
