/*
 * Binds each ring row with its cover, its texts and the two button callbacks. Every bind also
 * decides the row's ad slot, using homeMode, the feed-ad switch and the row position. Rows that
 * get no slot have it hidden.
 */
package com.obsadex.ringelves.ui.home.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.brick.core.extension.gone
import com.brick.core.extension.visible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.config.ProjectConfig
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.szfr.kdlls.R

/**
 * A category's rings as a list: cover, title, singer, a collect and a "more" button. On the home
 * tab every 4th row carries a feed-ad slot, unless the feed ads are taken out.
 */
class HomeRingtoneAdapter(
    private val fragment: Fragment,
    private val onClickMore: (RingtoneBean, Int) -> Unit,
    private val onClickCollect: (RingtoneBean) -> Unit
) : BaseQuickAdapter<RingtoneBean, BaseViewHolder>(R.layout.item_home_ringtone) {
    /**
     * Off by default, so no row shows an ad slot until setHomeMode(true).
     */
    private var homeMode = false

    /**
     * Does not rebind, so only rows bound afterwards follow the new mode.
     */
    fun setHomeMode(homeMode: Boolean) {
        this.homeMode = homeMode
    }

    override fun convert(holder: BaseViewHolder, item: RingtoneBean) {
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        Glide.with(cover).load(item.iconUrl).centerCrop().placeholder(R.drawable.icon_app_logo).into(cover)
        holder.setText(R.id.tv_title, item.musicName).setText(R.id.tv_singer, item.singer)
        holder.getView<ImageView>(R.id.iv_more).setOnClickListener { onClickMore(item, holder.layoutPosition) }
        holder.getView<ImageView>(R.id.iv_collect).setOnClickListener { onClickCollect(item) }
        val adSlot = holder.getView<ViewGroup>(R.id.fl_ad)
        // The positions count from 0, so rows 3, 7, 11 and so on (every 4th row) get the slot.
        if (homeMode && !ProjectConfig.removeAdFeed && holder.layoutPosition % 4 == 3) {
            // Emptied first so a recycled row does not keep earlier ad views.
            adSlot.removeAllViews()
            adSlot.visible()
        } else {
            // Hidden on every other row, since rows are recycled and may have shown a slot before.
            adSlot.gone()
        }
    }
}
