package com.obsadex.ringelves.ui.home.viewmodel

/** What an item of a ring's "more" menu does. */
enum class MoreSheetType {
    RING, SHARE, UPLOAD, FAVORITE, CRBT, DETAIL, DELETE
}
