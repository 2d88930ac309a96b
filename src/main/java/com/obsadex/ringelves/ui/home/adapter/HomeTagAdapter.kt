/*
 * Binds each category's name, and only the selected one gets the selected state. Setting the
 * selection rebinds the whole list.
 */
package com.obsadex.ringelves.ui.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.ringelves.repository.bean.RingGetRingCategoryColBean
import com.szfr.kdlls.R

/** The side list of categories of the tag-list style; the selected one is highlighted. */
class HomeTagAdapter : BaseQuickAdapter<RingGetRingCategoryColBean, BaseViewHolder>(R.layout.item_home_tag) {
    private var selected: RingGetRingCategoryColBean? = null

    fun setSelectedItem(item: RingGetRingCategoryColBean) {
        selected = item
        // Rebinds every row so the old selection clears and the new one lights up.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: RingGetRingCategoryColBean) {
        val tag = holder.getView<TextView>(R.id.tv_tag)
        tag.text = item.name
        // Compares with the bean's equals, so an equal copy of the selected item is also
        // highlighted.
        tag.isSelected = item == selected
    }
}
