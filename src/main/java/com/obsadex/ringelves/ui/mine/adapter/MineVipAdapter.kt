/*
 * Binds each membership tier row in the member center from a VipTypeBean, picking the title,
 * description and badge image by the bean's tier enum.
 */
package com.obsadex.ringelves.ui.mine.adapter

import com.obsadex.ringelves.databinding.ItemMineVipBinding
import com.obsadex.ringelves.repository.bean.VipTypeBean
import com.obsadex.ringelves.repository.bean.VipTypeEnum
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

/**
 * 会员中心adapter
 * */
class MineVipAdapter :
    BaseQuickAdapter<VipTypeBean, BaseDataBindingHolder<ItemMineVipBinding>>(R.layout.item_mine_vip) {
    override fun convert(holder: BaseDataBindingHolder<ItemMineVipBinding>, item: VipTypeBean) {
        holder.dataBinding?.apply {
            // CL and JL both load the same badge drawable and differ only in their text. Any other
            // enum value sets nothing, so a recycled row keeps the previous tier's title,
            // description and image.
            when(item.typeEnum){
                VipTypeEnum.CL->{
                    tvTitle.text = "彩铃VIP"
                    tvDes.text = "开通彩铃任意换备份"
                    Glide.with(ivVipCl).load(R.drawable.icon_mine_jl_vip).centerCrop().into(ivVipCl)
                }
                VipTypeEnum.JL->{
                    tvTitle.text = "精灵VIP"
                    tvDes.text = "开通享专属特权"
                    Glide.with(ivVipCl).load(R.drawable.icon_mine_jl_vip).centerCrop().into(ivVipCl)
                }
                else->{

                }
            }
        }
    }
}
