/*
 * Binds each row of a ranked ringtone search list, showing its rank and name and styling the row
 * by its position and by the first theme check that answers true. convert hides the rank image and
 * writes the rank number, then picks one of four cases by layout position: positions 0, 1 and 2
 * each get their own rank image and colour set, and all later rows share one style. Inside each
 * case the theme checks run in a fixed order, so a theme that also passes an earlier check never
 * reaches its own branch. Because row views are reused, the later-rank branch undoes some
 * top-three styling: the hot marker, the rank background and the gradient.
 */
package com.obsadex.ringelves.ui.search.adapter

import android.graphics.Color
import android.view.View
import com.allen.library.helper.ShapeGradientAngle
import com.allen.library.shape.ShapeConstraintLayout
import com.allen.library.shape.ShapeTextView
import com.obsadex.ringelves.databinding.ItemSearchDiscoveredBinding
import com.obsadex.ringelves.extension.*
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.brick.core.extension.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfr.kdlls.R

/**
 * Uses the item_search_discovered layout; the base adapter calls convert with each RingtoneBean
 * and a holder whose data binding exposes the row views.
 */
class SearchDiscoveredAdapter : BaseQuickAdapter<RingtoneBean, BaseDataBindingHolder<ItemSearchDiscoveredBinding>>(R.layout.item_search_discovered) {
    override fun convert(holder: BaseDataBindingHolder<ItemSearchDiscoveredBinding>, item: RingtoneBean) {
        // A holder without a binding is left untouched, including its name text.
        holder.dataBinding?.let { binding->
            binding.iv.gone()
            // The rank is one more than the layout position, so position 4 shows 5; several themes
            // later hide this text or clear it.
            binding.tvNo.text = (holder.layoutPosition + 1).toString()
            when (holder.layoutPosition) {
                0 -> {
                    binding.iv.visible()
                    binding.iv.setImageResource(R.drawable.rank_first_icon)
                    // By default the top three show only the rank image; the theme branches below
                    // bring the number back where they need it.
                    binding.tvNo.gone()
                    // With the other theme the top three keep only the rank image set by the three
                    // lines above.
                    if (!isOtherTheme()) {
                        // The first matching check wins. The red theme shows the number beside the
                        // image in red.
                        when {
                            isRedTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#EA352E".toColorInt())
                            }
                            isGreenTheme() -> {
                                binding.tvMusicName.setTextColor("#00BE6F".toColorInt())
                            }
                            // Hidden and blank themes turn the number into a plain coloured badge.
                            // The image becomes invisible so it still keeps its space, the number
                            // text is cleared, and the badge fill matches the name colour.
                            isHiddenTheme() || isBlankTheme() -> {
                                binding.iv.invisible()
                                binding.tvNo.visible()
                                (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                    // Skipped when tvNo is not a ShapeTextView or has no shape
                                    // builder; into applies the new fill to the view.
                                    setShapeSolidColor("#FFAF00".toColorInt())
                                    into(binding.tvNo)
                                }
                                binding.tvNo.text = null
                                binding.tvMusicName.setTextColor("#FFAF00".toColorInt())
                            }
                            // Grey shows a coloured number on a fully transparent fill, replacing
                            // any grey fill a later-rank bind gave this reused view.
                            isGreyTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FF2D2D".toColorInt())
                                (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                    setShapeSolidColor("#00000000".toColorInt())
                                    into(binding.tvNo)
                                }
                            }
                            // Pink and orange both show the number and the rank image; the image
                            // call sets the same drawable already set above.
                            isPinkTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FC018C".toColorInt())
                                binding.iv.setImageResource(R.drawable.rank_first_icon)
                            }
                            isShapeTheme() -> {
                                // This rank background stays on the view until the later-rank
                                // fallback clears it with resource 0.
                                holder.dataBinding!!.root.findViewById<View>(R.id.cl_rank).setBackgroundResource(R.drawable.shape_first)
                                binding.iv.setImageResource(R.drawable.rank_first_icon)
                            }
                            isPinkTheme2() -> {
                                binding.tvNo.visible()
                                binding.tvMusicName.setTextColor("#FFAE06".toColorInt())
                            }
                            isSearchBgTheme() -> {
                                binding.iv.setImageResource(R.drawable.rank_first_icon)
                                // Paints a left-to-right gradient from a light tint to white with
                                // dp(12f) corners. The view is looked up a second time to apply
                                // the built shape, and a missing builder skips the whole chain.
                                holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg).shapeBuilder?.setShapeGradientStartColor(
                                    Color.parseColor("#FFF6EA")
                                )?.setShapeGradientEndColor(Color.parseColor("#FFFFFF"))?.setShapeGradientAngle(
                                    ShapeGradientAngle.LEFT_RIGHT
                                )?.setShapeCornersRadius(dp(12f))
                                    ?.into(holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg))
                            }
                            isOrangeTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FC018C".toColorInt())
                                binding.iv.setImageResource(R.drawable.rank_first_icon)
                            }
                            isRedHotTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FF0000".toColorInt())
                                binding.tvMusicName.setTextColor("#FFFFFF".toColorInt())
                                // The hot icon shown on the top three is hidden again only by the
                                // later-rank red-hot branch.
                                holder.itemView.findViewById<View>(R.id.iv_music_hot).visibility = View.VISIBLE
                            }
                            else -> {
                                // Themes that match no check above keep the image alone and only
                                // recolour the name.
                                binding.tvMusicName.setTextColor("#FFAE06".toColorInt())
                            }
                        }
                    }

                }
                // Second place repeats the first-place structure with its own image, background
                // and colours.
                1 -> {
                    binding.iv.visible()
                    binding.iv.setImageResource(R.drawable.rank_second_icon)
                    binding.tvNo.gone()
                    if (!isOtherTheme()) {
                        when {
                            isRedTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#EA352E".toColorInt())
                            }
                            isGreenTheme() -> {
                                // Green theme keeps the plain name colour of the later ranks
                                binding.tvMusicName.setTextColor("#000000".toColorInt())
                            }
                            isHiddenTheme() || isBlankTheme() -> {
                                binding.iv.invisible()
                                binding.tvNo.visible()
                                (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                    setShapeSolidColor("#9490B7".toColorInt())
                                    into(binding.tvNo)
                                }
                                binding.tvNo.text = null
                                binding.tvMusicName.setTextColor("#9490B7".toColorInt())
                            }
                            isGreyTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FFA800".toColorInt())
                                (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                    setShapeSolidColor("#00000000".toColorInt())
                                    into(binding.tvNo)
                                }
                            }
                            isPinkTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#F34E2B".toColorInt())
                                binding.iv.setImageResource(R.drawable.rank_second_icon)
                            }
                            isShapeTheme() -> {
                                holder.dataBinding!!.root.findViewById<View>(R.id.cl_rank).setBackgroundResource(R.drawable.shape_second)
                                binding.iv.setImageResource(R.drawable.rank_second_icon)
                            }
                            isPinkTheme2() -> {
                                binding.tvNo.visible()
                                binding.tvMusicName.setTextColor("#9491B6".toColorInt())
                            }
                            isSearchBgTheme() -> {
                                binding.iv.setImageResource(R.drawable.rank_second_icon)
                                holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg).shapeBuilder?.setShapeGradientStartColor(
                                    Color.parseColor("#EFF5FF")
                                )?.setShapeGradientEndColor(Color.parseColor("#FFFFFF"))?.setShapeGradientAngle(
                                    ShapeGradientAngle.LEFT_RIGHT
                                )?.setShapeCornersRadius(dp(12f))
                                    ?.into(holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg))
                            }
                            isOrangeTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#F34E2B".toColorInt())
                                binding.iv.setImageResource(R.drawable.rank_second_icon)
                            }
                            isRedHotTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FF0000".toColorInt())
                                binding.tvMusicName.setTextColor("#FFFFFF".toColorInt())
                                holder.itemView.findViewById<View>(R.id.iv_music_hot).visibility = View.VISIBLE
                            }
                            else -> {
                                // Unmatched themes colour the second-place name #9491B6, the same
                                // colour the pink-2 branch uses here.
                                binding.tvMusicName.setTextColor("#9491B6".toColorInt())
                            }
                        }
                    }
                }
                // Third place adds a yellow-theme case. On the first two ranks, a yellow theme
                // that passes no earlier check falls through to their else colour.
                2 -> {
                    binding.iv.visible()
                    binding.iv.setImageResource(R.drawable.rank_third_icon)
                    binding.tvNo.gone()
                    if (!isOtherTheme()) {
                        when {
                            isRedTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#EA352E".toColorInt())
                            }
                            isGreenTheme() -> {
                                // Green theme keeps the plain name colour of the later ranks
                                binding.tvMusicName.setTextColor("#000000".toColorInt())
                            }
                            isHiddenTheme()|| isBlankTheme() -> {
                                binding.iv.invisible()
                                binding.tvNo.visible()
                                (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                    setShapeSolidColor("#D28570".toColorInt())
                                    into(binding.tvNo)
                                }
                                binding.tvNo.text = null
                                binding.tvMusicName.setTextColor("#D28570".toColorInt())

                            }
                            isGreyTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#008CFF".toColorInt())
                                (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                    setShapeSolidColor("#00000000".toColorInt())
                                    into(binding.tvNo)
                                }
                            }
                            isPinkTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FF9502".toColorInt())
                                binding.iv.setImageResource(R.drawable.rank_third_icon)
                            }
                            isShapeTheme() -> {
                                holder.dataBinding!!.root.findViewById<View>(R.id.cl_rank).setBackgroundResource(R.drawable.shape_third)
                                binding.iv.setImageResource(R.drawable.rank_third_icon)
                            }
                            isPinkTheme2() -> {
                                binding.tvNo.visible()
                                binding.tvMusicName.setTextColor("#D28570".toColorInt())
                            }
                            // Here red-hot is tested before search-background, while ranks one and
                            // two test it after. A theme passing both checks gets the gradient on
                            // those ranks and the red-hot style on this one.
                            isRedHotTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FF0000".toColorInt())
                                binding.tvMusicName.setTextColor("#FFFFFF".toColorInt())
                                holder.itemView.findViewById<View>(R.id.iv_music_hot).visibility = View.VISIBLE
                            }
                            isYellowTheme() -> {
                                binding.tvMusicName.setTextColor("#FE873C".toColorInt())
                            }
                            isSearchBgTheme() -> {
                                binding.iv.setImageResource(R.drawable.rank_third_icon)
                                holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg).shapeBuilder?.setShapeGradientStartColor(
                                    Color.parseColor("#FFF6EF")
                                )?.setShapeGradientEndColor(Color.parseColor("#FFFFFF"))?.setShapeGradientAngle(
                                    ShapeGradientAngle.LEFT_RIGHT
                                )?.setShapeCornersRadius(dp(12f))
                                    ?.into(holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg))
                            }
                            isOrangeTheme() -> {
                                binding.tvNo.visible()
                                binding.tvNo.setTextColor("#FF9502".toColorInt())
                                binding.iv.setImageResource(R.drawable.rank_third_icon)
                            }
                            else -> {
                                binding.tvMusicName.setTextColor("#D28570".toColorInt())
                            }
                        }
                    }

                }
                else -> {
                    // Rows from position 3 on share one style. isOtherTheme is tested first here,
                    // while the top-three cases test it only to skip their theme styling.
                    when {
                        isOtherTheme() -> {
                            // The other theme shows both the generic rank image and the number.
                            binding.iv.visible()
                            binding.tvNo.visible()
                            binding.iv.setImageResource(R.drawable.rank_other_icon)
                        }
                        isGreenTheme() -> {
                            binding.iv.gone()
                            binding.tvNo.visible()
                            // No green branch in any rank sets the number colour, so it keeps
                            // whatever colour the view already has.
                            binding.tvMusicName.setTextColor("#000000".toColorInt())
                        }
                        // Later rows in the hidden and blank themes get a light grey blank badge
                        // and a dark grey name, overwriting the top-three badge colour a reused
                        // view may carry.
                        isHiddenTheme() || isBlankTheme() -> {
                            binding.iv.invisible()
                            binding.tvNo.visible()
                            (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                setShapeSolidColor("#E6E6E6".toColorInt())
                                into(binding.tvNo)
                            }
                            binding.tvNo.text = null
                            binding.tvMusicName.setTextColor("#525254".toColorInt())
                        }
                        // Grey gives later rows a grey number on a solid #D8D8D8 fill, where the
                        // top three used a transparent fill.
                        isGreyTheme() -> {
                            binding.tvNo.visible()
                            binding.tvNo.setTextColor("#999999".toColorInt())
                            (binding.tvNo as? ShapeTextView)?.shapeBuilder?.apply {
                                setShapeSolidColor("#D8D8D8".toColorInt())
                                into(binding.tvNo)
                            }
                        }
                        isPinkTheme2() -> {
                            // Pink-2 only recolours the name white. The number is not shown again
                            // here, and the pink-2 top-three branches leave it visible.
                            binding.tvMusicName.setTextColor("#FFFFFF".toColorInt())
                        }
                        isRedHotTheme() -> {
                            binding.tvNo.visible()
                            binding.tvNo.setTextColor("#808080".toColorInt())
                            binding.tvMusicName.setTextColor("#FFFFFF".toColorInt())
                            // Hides the hot marker that a reused top-three row may still show.
                            holder.itemView.findViewById<View>(R.id.iv_music_hot).visibility = View.GONE
                        }
                        isOrangeTheme() -> {
                            // Orange hides the image and shows the number in grey; it leaves the
                            // name colour as it is.
                            binding.iv.gone()
                            binding.tvNo.visible()
                            binding.tvNo.setTextColor("#757575".toColorInt())
                        }
                        else -> {
                            // This fallback is used by every theme that matches no check above,
                            // including the shape and search-background themes.
                            binding.iv.gone()
                            binding.tvNo.visible()
                            binding.tvNo.setTextColor("#999999".toColorInt())
                            binding.tvMusicName.setTextColor("#525254".toColorInt())
                            // The top three's highlight backgrounds are cleared again for later ranks.
                            if (isShapeTheme()) holder.dataBinding!!.root.findViewById<View>(R.id.cl_rank).setBackgroundResource(0)
                            // Resets the gradient to white on white with the same corners, so the
                            // top-three tint does not carry over to a reused row.
                            if (isSearchBgTheme()) holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg).shapeBuilder?.setShapeGradientStartColor(
                                Color.parseColor("#FFFFFF")
                            )?.setShapeGradientEndColor(Color.parseColor("#FFFFFF"))?.setShapeGradientAngle(
                                ShapeGradientAngle.LEFT_RIGHT
                            )?.setShapeCornersRadius(dp(12f))
                                ?.into(holder.itemView.findViewById<ShapeConstraintLayout>(R.id.cl_search_bg))
                        }
                    }

                }
            }

            // The name is written last, after every branch has styled the row.
            binding.tvMusicName.text = item.musicName
        }
    }
}
