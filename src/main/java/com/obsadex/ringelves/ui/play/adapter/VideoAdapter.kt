/*
 * Binds full-screen video pages of item type 1. Each bind sets the holder as the view's tag, asks
 * PreloadManager to preload the video for that position, and fills in the cover, title, like count
 * and like state. Like toggles are forwarded with the page's position to the like listener.
 * Binding the last item calls the load-more listener. Three child views are registered for the
 * owner's item-child click handling.
 */
package com.obsadex.ringelves.ui.play.adapter

import android.widget.ImageView
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.ui.video.PreloadManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.LikeButton
import com.like.OnLikeListener
import com.szfr.kdlls.R

/**
 * Full-screen video pages (type 1). Each page's holder is kept as its view's tag so the pager's
 * owner can find the page to play in.
 */
class VideoAdapter(data: MutableList<VideoMultiItem>, private val showTitle: Boolean) :
    BaseMultiItemQuickAdapter<VideoMultiItem, BaseViewHolder>(data) {

    interface OnLikeChangedListener {
        fun onLikeChanged(liked: Boolean, position: Int)
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private var likeListener: OnLikeChangedListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null

    /**
     * Only type 1 has a layout registered.
     */
    init {
        addItemType(1, R.layout.item_video_tik_tok)
        addChildClickViewIds(R.id.tv_wallpaper, R.id.tv_call_show, R.id.tv_close)
    }

    fun setOnLikeChangedListener(listener: OnLikeChangedListener) {
        likeListener = listener
    }

    /** Told when the last page is bound. */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: VideoMultiItem) {
        // An item without a videoBean is left unbound.
        val bean = item.videoBean ?: return
        holder.itemView.tag = holder
        // The preload is keyed by the page's layout position.
        PreloadManager.getInstance(context).preload(bean.videoUrl, holder.layoutPosition)
        Glide.with(context).load(bean.coverImgUrl).into(holder.getView<ImageView>(R.id.iv_thumbnail))
        // When showTitle is false, the ll block is hidden.
        holder.setGone(R.id.ll, !showTitle)
        holder.setText(R.id.tv_title, bean.title)
        // A null collect count shows as "0".
        holder.setText(R.id.tv_like_num, bean.collectCount ?: "0")
        val btnLike = holder.getView<LikeButton>(R.id.btn_like)
        // The button shows as liked only when isCollect is "1".
        btnLike.isLiked = bean.isCollect == "1"
        btnLike.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // The position is read when the button is tapped, not when it was bound, so it
                // follows the page if it moves.
                likeListener?.onLikeChanged(true, holder.layoutPosition)
            }

            override fun unLiked(likeButton: LikeButton) {
                likeListener?.onLikeChanged(false, holder.layoutPosition)
            }
        })
        // This fires every time the last position is bound, including rebinds. Example: with 10
        // items it fires when position 9 binds.
        if (holder.layoutPosition == data.size - 1) loadMoreListener?.onLoadMore()
    }
}
