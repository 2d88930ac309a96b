package com.obsadex.ringelves.ui.play.fragment

import com.obsadex.ringelves.ui.play.adapter.VideoAdapter

/** The wallpaper page shows only the videos it was given: there is nothing more to load. */
class SetWallAdapterListener : VideoAdapter.OnLoadMoreListener {
    override fun onLoadMore() {
    }
}
