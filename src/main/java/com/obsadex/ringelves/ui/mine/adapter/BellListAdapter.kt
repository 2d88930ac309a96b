/*
 * Binds each ring-list row, which is either the create entry (type CREATE) or an existing list
 * with a name, count and icon. The create row's title, bottom hint and cover depend on which build
 * flavor is active and, in some flavors, on whether UserManager reports a logged-in user, so the
 * login state is read again on every bind. Ordinary rows show the name as the title and load the
 * icon into the disc view through Glide.
 */
package com.obsadex.ringelves.ui.mine.adapter

import android.view.View
import com.obsadex.ringelves.databinding.ItemBellListBinding
import com.obsadex.ringelves.extension.isAlarmRingFlavor
import com.obsadex.ringelves.extension.isLoginHintFlavor
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.bean.RingBillBean
import com.obsadex.ringelves.repository.bean.RingBillTypeEnum
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class BellListAdapter :
    BaseQuickAdapter<RingBillBean, BaseDataBindingHolder<ItemBellListBinding>>(R.layout.item_bell_list) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemBellListBinding>,
        item: RingBillBean,
    ) {
        holder.dataBinding?.apply {
            // Shown at the start of every bind so a recycled holder never keeps an earlier row's
            // hidden disc. Only some branches below hide it again.
            ivDisc.visible()
            // The flavor checks run in order: the login-hint flavor is tested before the
            // alarm-ring flavor, and any other flavor falls through to the last branch.
            if (item.type == RingBillTypeEnum.CREATE) {
                if (isLoginHintFlavor()) {
                    tvTitle.setText("登录后")
                    tvBottomText.setText("创建铃单")
                    ivDisc.visibility = View.INVISIBLE
                } else {
                    if (isAlarmRingFlavor()) {
                        tvTitle.setText("创建新铃单")
                        ivDisc.visibility = View.INVISIBLE
                        // A logged-in user sees "0首" (zero songs); a logged-out user is asked to
                        // log in.
                        if (UserManager.isLoggedIn()) {
                            tvBottomText.setText("0首")
                        } else {
                            tvBottomText.setText("请登录")
                        }
                    } else {
                        // In this flavor the bottom hint is visible only when logged out. The cover
                        // is a fixed create icon.
                        tvTitle.setText("创建铃单")
                        tvBottomText.setText("登录后可创建")
                        Glide.with(ivDisc)
                            .load(R.drawable.icon_my_ring_bill_create)
                            .placeholder(R.drawable.icon_app_logo)
                            .into(ivDisc)
                        if (!UserManager.isLoggedIn()) {
                            tvBottomText.visible()
                        } else {
                            tvBottomText.gone()
                        }
                    }
                }
            } else {
                // Shows the disc explicitly in the alarm-ring flavor, where create rows set it
                // INVISIBLE.
                if (isAlarmRingFlavor()) {
                    ivDisc.visibility = View.VISIBLE
                }
                tvBottomText.gone()
                // A null name becomes empty. In the login-hint flavor a non-empty name gets a
                // trailing separator, so "Work" shows as "Work | ", while an empty name stays
                // empty.
                var title = item.name.orEmpty()
                if (title.isNotEmpty() && isLoginHintFlavor()) {
                    title = "$title | "
                }
                tvTitle.text = title
                tvBottomText.setText(buildString {
                    // A null count prints as "0", so a count of 12 gives "12首" and null gives
                    // "0首".
                    append(item.count ?: "0")
                    append("首")
                })
                // A null icon falls back to the logo resource. A failed load shows the logo
                // too.
                Glide.with(ivDisc).load(item.icon ?: R.drawable.icon_app_logo).error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo).into(ivDisc)
            }
        }
    }
}
