/*
 * Each switch passes its own name to isFlavor, which compares it with the FLAVOR constant; since
 * FLAVOR is "default" and no name here matches, every function returns false and callers keep
 * their default layouts.
 */
package com.obsadex.ringelves.extension

/** Column and list layout switches of the song sheet and ring sheet pages. */
fun hasSongSheetTopImage(): Boolean = isFlavor("songSheetTopImage")
fun isDividerFreeList(): Boolean = isFlavor("dividerFreeList")
fun isFiveColumnGrid(): Boolean = isFlavor("fiveColumnGrid")
fun isFiveColumnMenu(): Boolean = isFlavor("fiveColumnMenu")
fun isFiveColumnTiles(): Boolean = isFlavor("fiveColumnTiles")
fun isSixColumnGrid(): Boolean = isFlavor("sixColumnGrid")
fun isSixColumnMenu(): Boolean = isFlavor("sixColumnMenu")
fun isThreeColumnMenu(): Boolean = isFlavor("threeColumnMenu")
fun isHorizontalStyle(): Boolean = isFlavor("horizontalStyle")
fun isLargeGrid(): Boolean = isFlavor("largeGrid")
fun isSmallGrid(): Boolean = isFlavor("smallGrid")
fun isVerticalList(): Boolean = isFlavor("verticalList")
