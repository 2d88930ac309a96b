/*
 * Shows a carousel of BannerBean pages. Each page inflates banner_image_num, loads the item's
 * cover into its image and shows a page counter that starts at 1. onCreateHolder builds the
 * holder, which looks up both views once, and onBindView fills them for each page.
 */
package com.obsadex.ringelves.ui.ranking.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.ringelves.repository.bean.BannerBean
import com.bumptech.glide.Glide
import com.szfr.kdlls.R
import com.youth.banner.adapter.BannerAdapter

class ImageNumAdapter(
    private var context: Context,
    list: List<BannerBean>
) : BannerAdapter<BannerBean, ImageNumAdapter.BannerViewHolder>(list) {


    @SuppressLint("SetTextI18n")
    override fun onBindView(
        holder: BannerViewHolder?,
        data: BannerBean?,
        position: Int,
        size: Int
    ) {
        // If the cover is null or fails to load, Glide shows the same drawable that it uses as the
        // placeholder.
        holder?.imageView?.let {
            Glide.with(context)
                .load(data?.cover)
                .placeholder(R.drawable.bg_chinese_tools)
                .error(R.drawable.bg_chinese_tools)
                .into(it)
        }
        // The counter starts at 1 and is shown against the total, so position 0 of 5 reads "1/5".
        holder?.numIndicator?.text = "${position + 1}/$size"
    }

    override fun onCreateHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BannerViewHolder {
        // This throws if parent is null. Passing attachToRoot as false lets the carousel attach
        // the view itself.
        val view = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.banner_image_num, parent, false)
        return BannerViewHolder(view)
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(com.cssq.ad.R.id.image)
        val numIndicator: TextView = view.findViewById(R.id.numIndicator)
    }
}
