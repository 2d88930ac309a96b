/*
 * Binds search tag strings into the tag grid and colors each chip by whichever style check passes
 * first. Most styles pick a random entry from a four-color list, so the same tag can change color
 * each time it is rebound. The indexed style instead cycles three fixed pairs of text color and
 * background by the tag's position, and the shaped style also paints the chip's border. A style
 * that matches no branch keeps the layout's default text color.
 */
package com.obsadex.ringelves.ui.search.adapter

import android.graphics.Color
import android.widget.LinearLayout
import com.allen.library.shape.ShapeLinearLayout
import com.obsadex.ringelves.databinding.ItemTagBinding
import com.obsadex.ringelves.extension.isFallbackPaletteTagStyle
import com.obsadex.ringelves.extension.isGreenTagGridStyle
import com.obsadex.ringelves.extension.isGreenTagListStyle
import com.obsadex.ringelves.extension.isIndexedTagStyle
import com.obsadex.ringelves.extension.isPaletteTagStyle
import com.obsadex.ringelves.extension.isShapedTagStyle
import com.obsadex.ringelves.extension.isSpacedListStyle
import com.obsadex.ringelves.extension.isTwoColumnTagStyle
import com.brick.core.extension.toColorInt
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class TagsAdapter :
    BaseQuickAdapter<String, BaseDataBindingHolder<ItemTagBinding>>(R.layout.item_tag) {

    /**
     * This list is shared by every bind call. Several branches overwrite it, and the new list
     * stays in place for later binds, including for the spaced-list branch, which never sets its
     * own list. Every list assigned here holds four entries, which matches the 0..3 index range
     * used below.
     */
    private var colors = arrayListOf<String>("#00BE6F", "#4EAEFD", "#FF5B5B", "#D156FE")

    override fun convert(holder: BaseDataBindingHolder<ItemTagBinding>, item: String) {
        holder.dataBinding?.apply {
            tvTag.text = item
            if (isIndexedTagStyle()) {
                // The position comes from data.indexOf, so a duplicated tag takes the index of its
                // first occurrence. For example, items a, b, c, d get styles 0, 1, 2, 0, and a
                // second copy of a at index 5 still gets style 0.
                if (data.indexOf(item) % 3 == 0) {
                   holder.dataBinding?.apply {
                       tvTag.setTextColor(Color.parseColor("#4BD9A7"))
                       // Each of the three branches sets both the text color and the ll container
                       // background, so a recycled view never keeps the previous item's pair.
                       root.findViewById<LinearLayout>(com.cssq.base.R.id.ll).setBackgroundResource(R.drawable.flow_bg_1)
                   }
                } else if (data.indexOf(item) % 3 == 1){
                    holder.dataBinding?.apply {
                        tvTag.setTextColor(Color.parseColor("#4EAEFD"))
                        root.findViewById<LinearLayout>(com.cssq.base.R.id.ll).setBackgroundResource(R.drawable.flow_bg_2)
                    }
                } else {
                    holder.dataBinding?.apply {
                        tvTag.setTextColor(Color.parseColor("#FF5B5B"))
                        root.findViewById<LinearLayout>(com.cssq.base.R.id.ll).setBackgroundResource(R.drawable.flow_bg_3)
                    }
                }
            } else if (isSpacedListStyle()) {
                // (0..3).random() picks an index from 0 to 3 inclusive, which always lies within
                // the four-entry list.
                tvTag.setTextColor(
                    Color.parseColor(
                        colors[
                            (
                                (
                                    0..3
                                ).random()
                            )
                        ]
                    )
                )
            } else if (isGreenTagListStyle()) {
                colors = arrayListOf<String>("#4BD9A7", "#4EAEFD", "#FF5B5B", "#D156FE")
                tvTag.setTextColor(
                    Color.parseColor(
                        colors[
                            (
                                (
                                    0..3
                                ).random()
                            )
                        ]
                    )
                )
            } else if (isGreenTagGridStyle()) {
                colors = arrayListOf<String>("#4BD9A7", "#4EAEFD", "#FF5B5B", "#D156FE")
                tvTag.setTextColor(
                    Color.parseColor(
                        colors[
                            (
                                (
                                    0..3
                                ).random()
                            )
                        ]
                    )
                )
            } else if (isShapedTagStyle()) {
                colors = arrayListOf<String>("#00C41B", "#0061FF", "#FF2A2A", "#C21BFF")
                // The same picked color is used for the text and for the ShapeLinearLayout stroke,
                // so the two match. The ?. calls skip the stroke when the layout has no ll view.
                val color = colors[(0..3).random()]
                tvTag.setTextColor(Color.parseColor(color))
                val ll = holder.itemView.findViewById<ShapeLinearLayout>(com.cssq.base.R.id.ll)
                ll?.shapeBuilder?.setShapeStrokeColor(color.toColorInt())?.into(ll)
            } else if (isTwoColumnTagStyle()) {
                // This style uses one fixed color for every tag instead of a random one.
                tvTag.setTextColor(Color.parseColor("#30E17D"))
            } else if (isPaletteTagStyle()) {
                colors = arrayListOf<String>("#00BE6F", "#4EAEFD", "#FF5B5B", "#D156FE")
                tvTag.setTextColor(
                    Color.parseColor(
                        colors[
                            (
                                (
                                    0..3
                                ).random()
                            )
                        ]
                    )
                )
            } else if (isFallbackPaletteTagStyle()) {
                colors = arrayListOf<String>("#00BE6F", "#4EAEFD", "#FF5B5B", "#D156FE")
                tvTag.setTextColor(
                    Color.parseColor(
                        colors[
                            (
                                (
                                    0..3
                                ).random()
                            )
                        ]
                    )
                )
            }


        }
    }
}
