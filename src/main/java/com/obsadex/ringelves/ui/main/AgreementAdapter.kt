/*
 * Binds each AgreementModel into an item_agreement row through BaseQuickAdapter, which calls
 * convert for each item with its data-binding holder. The row shows the model's content as text
 * and its icon either as a drawable resource or through Glide, chosen by flag checks.
 */
package com.obsadex.ringelves.ui.main

import com.obsadex.ringelves.databinding.ItemAgreementBinding
import com.obsadex.ringelves.extension.isFlagD
import com.obsadex.ringelves.extension.isFlagE
import com.obsadex.ringelves.extension.isFlagF
import com.obsadex.ringelves.extension.isFlagI
import com.obsadex.ringelves.extension.isFlagJ
import com.obsadex.ringelves.extension.isFlagL
import com.obsadex.ringelves.extension.isFlagO
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class AgreementAdapter : BaseQuickAdapter<AgreementModel,BaseDataBindingHolder<ItemAgreementBinding>>(R.layout.item_agreement){
    override fun convert(
        holder: BaseDataBindingHolder<ItemAgreementBinding>,
        item: AgreementModel
    ) {
        holder.dataBinding?.let {
            // When any of the seven flags holds, icon must be an Int resource id, because the cast
            // throws ClassCastException for any other type.
            if (isFlagO() || isFlagE() || isFlagL() || isFlagD() || isFlagI() || isFlagJ() || isFlagF()) {
                it.ivIcon.setImageResource(item.icon as Int)
            }else{
                Glide.with(it.ivIcon).load(item.icon).into(it.ivIcon)
            }
            it.tvDesc.text = item.content

        }
    }
}
