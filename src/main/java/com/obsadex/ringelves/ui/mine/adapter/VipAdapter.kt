/*
 * Binds each VipComboModel into an item_vip list cell and styles the cell by the active theme and
 * by whether it is the selected row. For every row, convert first fills the texts and toggles the
 * head and recommend views, then takes one theme branch for the selected look or one for the
 * unselected look. The theme checks run in a fixed order and the first match wins, so each cell
 * gets exactly one style set per bind. selectPosition is the only state shared across binds, and
 * convert reads it but never writes it.
 */
package com.obsadex.ringelves.ui.mine.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.allen.library.shape.ShapeConstraintLayout
import com.obsadex.ringelves.databinding.ItemVipBinding
import com.obsadex.ringelves.extension.isAmberTheme
import com.obsadex.ringelves.extension.isBeigeTheme
import com.obsadex.ringelves.extension.isCreamTheme
import com.obsadex.ringelves.extension.isDarkGoldTheme
import com.obsadex.ringelves.extension.isDrawableTheme
import com.obsadex.ringelves.extension.isGreenTheme
import com.obsadex.ringelves.extension.isLightGoldTheme
import com.obsadex.ringelves.extension.isNavyTheme
import com.obsadex.ringelves.extension.isOrangeTheme
import com.obsadex.ringelves.extension.isPinkTheme
import com.obsadex.ringelves.extension.isPurpleTheme
import com.obsadex.ringelves.extension.isTealTheme
import com.obsadex.ringelves.repository.bean.VipComboModel
import com.brick.core.extension.dpToPx
import com.brick.core.extension.hide
import com.brick.core.extension.show
import com.brick.core.extension.strikeThrough
import com.brick.core.extension.toColor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

class VipAdapter :
    BaseQuickAdapter<VipComboModel, BaseDataBindingHolder<ItemVipBinding>>(R.layout.item_vip) {

    /**
     * Index of the row drawn as selected, compared against holder.layoutPosition; at 0 the first
     * row shows the selected style until the value changes and rows are bound again.
     */
    var selectPosition = 0

    /**
     * Runs each time a row is bound, including on recycled cells, so every visible property it
     * touches is set on both paths to clear what a previous row left behind.
     */
    override fun convert(
        holder: BaseDataBindingHolder<ItemVipBinding>,
        item: VipComboModel
    ) {
        val binding = holder.dataBinding
        // With no data binding on the holder, nothing is drawn and the cell keeps whatever the
        // previous bind left in it.
        if (binding != null) {
            // Applied on every bind so a recycled cell always shows the original price struck
            // through.
            binding.tvOriginalPrice.strikeThrough()
            // In the purple theme no row gets the head view; in other themes only position 0 shows
            // it, and other rows hide it explicitly so a recycled first-row cell does not carry it
            // elsewhere.
            if (isPurpleTheme()) {
                binding.headView.hide()
            } else {
                if (holder.layoutPosition == 0) {
                    binding.headView.show()
                } else {
                    binding.headView.hide()
                }
            }
            //是否推荐
            if (item.is_recommend?.toIntOrNull() == 1) {
                binding.tvRecommend.show()
            } else {
                binding.tvRecommend.hide()
            }
            // Only these eight themes shrink long prices; every other theme keeps the size from
            // the layout. Null counts as "0.00" (4 characters, 20sp), "98.00" is 5 characters and
            // stays at 20sp, and "128.00" is 6 characters and drops to 15sp.
            if (isDarkGoldTheme() || isDrawableTheme() || isGreenTheme() || isBeigeTheme() || isTealTheme() || isNavyTheme() || isCreamTheme() || isPurpleTheme()) {
                if ((item.price ?: "0.00").length > 5) {
                    binding.tvPrice.textSize = 15f
                } else {
                    binding.tvPrice.textSize = 20f
                }
            }

            binding.tvTitle.text = item.title ?: ""
            binding.tvDesc.text = item.desc ?: ""
            binding.tvPrice.text = item.price ?: ""
            // tvPrice gets the raw price string, while the original price gets the currency sign
            // prefixed here.
            binding.tvOriginalPrice.text = "￥${item.fake_price}"

            // This splits selected from unselected. Each theme branch below has a counterpart in
            // the else part, so a cell moving between the two states is fully restyled.
            if (selectPosition == holder.layoutPosition) {
                if (isDarkGoldTheme()) {
                    // Every shapeBuilder chain uses safe calls, so a layout with no builder is
                    // left unchanged; into() applies the new settings to the view.
                    binding.shapeLayout.shapeBuilder?.setShapeGradientStartColor("#FFEAD3".toColor())?.setShapeGradientEndColor("#F5D8B8".toColor())?.into(binding.shapeLayout)
                    binding.tvTitle.setTextColor(Color.parseColor("#333333"))
                    // tv_price_l is looked up by id on the item view instead of through the
                    // binding.
                    holder.itemView.findViewById<TextView>(R.id.tv_price_l)
                        .setTextColor(Color.parseColor("#333333"))
                    binding.tvPrice.setTextColor(Color.parseColor("#333333"))
                    binding.tvOriginalPrice.setTextColor(Color.parseColor("#A7A7AA"))
                    // Assigning flags replaces the whole paint flag set with the strike-through
                    // flag alone, after the color change above.
                    binding.tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    binding.tvDesc.setTextColor(Color.parseColor("#666666"))
                } else if (isDrawableTheme()) {
                    // In the drawable theme the look comes from v_bg's background drawable, and
                    // the shape layout is made fully transparent so that drawable shows through.
                    holder.getView<View>(R.id.v_bg).setBackgroundResource(R.drawable.item_vip_pay)
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#00000000".toColor())?.setShapeStrokeColor("#00000000".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)
                } else if (isGreenTheme()) {
                    // In the green theme the selected state shows through the price colors and a
                    // tinted fill with a 2dp stroke.
                    binding.tvPrice.setTextColor("#30E17D".toColor())
                    // tv_price_m is fetched through the holder's view cache instead of the
                    // binding.
                    holder.getView<TextView>(R.id.tv_price_m)
                        .setTextColor("#30E17D".toColor())
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#EFFFF4".toColor())?.setShapeStrokeColor("#30E17D".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)

                } else if (isBeigeTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeStrokeColor("#E3BF78".toColor())?.setShapeSolidColor("#FCEFDD".toColor())?.into(binding.shapeLayout)

                } else if (isTealTheme()) {
                    // Only the stroke color changes here, so fill and width keep what the layout
                    // or an earlier bind set.
                    binding.shapeLayout.shapeBuilder?.setShapeStrokeColor("#00BF86".toColor())?.into(binding.shapeLayout)

                } else if (isNavyTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeGradientStartColor("#0B578A".toColor())?.setShapeGradientEndColor("#002A53".toColor())?.into(binding.shapeLayout)

                } else if (isAmberTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeGradientEndColor("#FFBF63".toColor())?.setShapeGradientStartColor("#FFEAD3".toColor())?.into(binding.shapeLayout)

                } else if (isCreamTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#FCEFDD".toColor())?.setShapeStrokeColor("#E3BF78".toColor())?.into(binding.shapeLayout)

                } else if (isPinkTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeStrokeColor("#FF1FFF".toColor())?.into(binding.shapeLayout)

                } else if (isLightGoldTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#ffffff".toColor())?.setShapeStrokeColor("#E9D194".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)
                } else if (isPurpleTheme()) {
                    // The purple theme uses a three-stop gradient with a 3dp stroke and recolors
                    // the title and both price views.
                    binding.shapeLayout.shapeBuilder?.setShapeGradientCenterColor("#E7D3FF".toColor())?.setShapeGradientEndColor("#F0EFFC".toColor())
                        ?.setShapeGradientStartColor("#ADC3FF".toColor())?.setShapeStrokeColor("#9E87FB".toColor())?.setShapeStrokeWidth(3.dpToPx())?.into(
                            binding.shapeLayout
                        )
                    binding.tvTitle.setTextColor(Color.parseColor("#141217"))
                    holder.itemView.findViewById<TextView>(R.id.tv_price_l)
                        .setTextColor(Color.parseColor("#EA4051"))
                    binding.tvPrice.setTextColor(Color.parseColor("#EA4051"))

                } else if (isOrangeTheme()) {
                    // The orange theme styles the bg_cool view instead of shapeLayout. If the id
                    // is not found the lookup yields null and the safe calls skip the styling.
                    val bgCool =
                        binding.root.findViewById<ShapeConstraintLayout>(R.id.bg_cool)
                    bgCool?.shapeBuilder
                        ?.setShapeSolidColor("#FFFFFF".toColor())?.setShapeStrokeColor("#FF782B".toColor())?.setShapeStrokeWidth(2.dpToPx())?.into(bgCool)
                } else {
                    // Fallback for any theme not matched above.
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#FCEFDD".toColor())
                        ?.setShapeStrokeColor("#E3BF78".toColor())?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)
                }
            } else {
                // The unselected branches mirror the selected ones theme by theme, setting the
                // same properties with their resting values.
                if (isDarkGoldTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeGradientStartColor("#63656E".toColor())
                        ?.setShapeGradientEndColor("#464858".toColor())?.into(binding.shapeLayout)
                    binding.tvTitle.setTextColor(Color.parseColor("#E5CA9C"))
                    holder.itemView.findViewById<TextView>(R.id.tv_price_l)
                        .setTextColor(Color.parseColor("#E5CA9C"))
                    binding.tvPrice.setTextColor(Color.parseColor("#E5CA9C"))
                    binding.tvOriginalPrice.setTextColor(Color.parseColor("#FFFFFF"))
                    binding.tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    binding.tvDesc.setTextColor(Color.parseColor("#E5CA9C"))
                } else if (isDrawableTheme()) {
                    // The drawable theme swaps to the unselected background drawable on v_bg and
                    // keeps the shape layout transparent.
                    holder.getView<View>(R.id.v_bg)
                        .setBackgroundResource(R.drawable.item_vip_pay_white)
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#00000000".toColor())?.setShapeStrokeColor("#00000000".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)

                } else if (isGreenTheme()) {
                    // Green resets both price views to a neutral color, undoing the selected tint.
                    binding.tvPrice.setTextColor("#333333".toColor())
                    holder.getView<TextView>(R.id.tv_price_m)
                        .setTextColor("#333333".toColor())
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#00000000".toColor())?.setShapeStrokeColor("#F6F7F8".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)

                } else if (isBeigeTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeStrokeColor("#EBEBEB".toColor())?.setShapeSolidColor("#FFFFFF".toColor())?.into(binding.shapeLayout)

                } else if (isTealTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeStrokeColor("#EBEBEB".toColor())?.into(binding.shapeLayout)

                } else if (isNavyTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeGradientStartColor("#314962".toColor())?.setShapeGradientEndColor("#162637".toColor())?.into(binding.shapeLayout)

                } else if (isAmberTheme()) {
                    // Amber sets the same color at both gradient ends, so the unselected card
                    // shows a flat fill.
                    binding.shapeLayout.shapeBuilder?.setShapeGradientEndColor("#F4EDE2".toColor())?.setShapeGradientStartColor("#F4EDE2".toColor())?.into(binding.shapeLayout)

                } else if (isCreamTheme()) {
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#FFFFFF".toColor())?.setShapeStrokeColor("#EBEBEB".toColor())?.into(binding.shapeLayout)

                } else if (isPurpleTheme()) {
                    // Purple makes all three gradient stops transparent and thins the stroke from
                    // 3dp to 1dp with a translucent color, then restores the title and price text
                    // colors.
                    binding.shapeLayout.shapeBuilder?.setShapeGradientCenterColor("#00000000".toColor())?.setShapeGradientEndColor("#00000000".toColor())
                        ?.setShapeGradientStartColor("#00000000".toColor())?.setShapeStrokeColor("#4DE5E5E5".toColor())?.setShapeStrokeWidth(1.dpToPx())?.into(binding.shapeLayout)
                    binding.tvTitle.setTextColor(Color.parseColor("#E4E2E6"))
                    holder.itemView.findViewById<TextView>(R.id.tv_price_l)
                        .setTextColor(Color.parseColor("#FFFFFF"))
                    binding.tvPrice.setTextColor(Color.parseColor("#FFFFFF"))
                } else if (isLightGoldTheme()) {
                    // Light gold uses one color for both fill and stroke, so the border blends
                    // into the card when unselected.
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#ffffff".toColor())?.setShapeStrokeColor("#ffffff".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)
                } else if (isOrangeTheme()) {
                    // This is the same bg_cool lookup as the selected orange branch, and a missing
                    // view again skips the styling.
                    val bgCool =
                        binding.root.findViewById<ShapeConstraintLayout>(R.id.bg_cool)
                    bgCool?.shapeBuilder
                        ?.setShapeSolidColor("#FFFFFF".toColor())?.setShapeStrokeColor("#FFFFFF".toColor())?.setShapeStrokeWidth(2.dpToPx())?.into(bgCool)
                } else {
                    // Unselected fallback for themes not matched above, giving a plain fill with a
                    // 2dp stroke.
                    binding.shapeLayout.shapeBuilder?.setShapeSolidColor("#FFFFFF".toColor())?.setShapeStrokeColor("#EBEBEB".toColor())
                        ?.setShapeStrokeWidth(2.dpToPx())?.into(binding.shapeLayout)
                }
            }
        }
    }
}
