/*
 * Binds each MoreSheetBean to an item_more_sheet cell by setting its icon resource and its title.
 * Clicks are handled by whoever owns the adapter.
 */
package com.obsadex.ringelves.ui.play.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.ringelves.ui.home.viewmodel.MoreSheetBean
import com.szfr.kdlls.R

/** The cells of a ring's "more" menu: icon over title. */
class MoreSheetAdapter : BaseQuickAdapter<MoreSheetBean, BaseViewHolder>(R.layout.item_more_sheet) {

    override fun convert(holder: BaseViewHolder, item: MoreSheetBean) {
        holder.setImageResource(R.id.iv_icon, item.icon).setText(R.id.tv_title, item.title)
    }
}
