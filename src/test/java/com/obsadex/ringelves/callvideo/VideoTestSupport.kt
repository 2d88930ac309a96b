/*
 * Holds helpers shared by the call-video tests. signedInWithVideos saves a login for a new server
 * user and turns the catalogue's first videos into VideoBean values through VideoEndpoints.video
 * for that user. openPreview starts CallPreviewActivity from a bare host and builds it from the
 * captured intent. playingPage walks the view tree with find and views to find the pager page
 * whose container holds a playing VideoView, and openPreview waits on it until the requested page
 * is playing.
 */
package com.obsadex.ringelves.callvideo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.server
import com.obsadex.ringelves.ui.callvideo.CallPreviewActivity
import com.obsadex.ringelves.waitFor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.StandInServer
import standin.VideoEndpoints
import xyz.doikki.videoplayer.player.VideoView

/** A signed-in user of the stand-in server, media that "plays" under Robolectric, and the catalogue's first videos. */
fun signedInWithVideos(count: Int = 3): Pair<StandInServer.User, List<VideoBean>> {
    // Every media source gets a 1000 ms duration and no preparation delay, so the shadow
    // MediaPlayer can prepare and play it.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    val user = server().newUser(null)
    UserManager.saveLogin(LoginInfoModel(token = user.token, id = user.id.toString()))
    // take(count) returns fewer videos if the catalogue has fewer.
    val videos = server().list("videos").take(count)
        .map { Gson().fromJson(VideoEndpoints.video(server(), it.asJsonObject, user), VideoBean::class.java) }
    return user to videos
}

/** Opens the preview as the app's lists do, and waits until the page at [index] plays. */
fun openPreview(videos: List<VideoBean>, index: Int): Activity {
    // The plain host activity only captures the intent that CallPreviewActivity.start builds.
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    CallPreviewActivity.start(host, index, ArrayList(videos))
    val intent: Intent = shadowOf(host).nextStartedActivity
    val activity = Robolectric.buildActivity(CallPreviewActivity::class.java, intent).setup().get()
    waitFor("page $index playing") { playingPage(activity)?.layoutPosition == index }
    return activity
}

/** The holder of the page whose container holds the playing video, if any. */
fun playingPage(activity: Activity): BaseViewHolder? {
    // Takes the first VideoView in tree order and returns null when there is none or it is not
    // playing.
    val videoView = activity.window.decorView.find<VideoView>().firstOrNull() ?: return null
    if (!videoView.isPlaying) return null
    val pager = activity.window.decorView.find<ViewPager2>().first()
    // The pager's first child is cast to the RecyclerView that holds its pages.
    val list = pager.getChildAt(0) as RecyclerView
    // Each page root is expected to carry its BaseViewHolder as its tag; the match is the page
    // whose cl_container is the VideoView's direct parent.
    return (0 until list.childCount).map { list.getChildAt(it).tag as BaseViewHolder }
        .firstOrNull { it.getView<View>(com.szfr.kdlls.R.id.cl_container) == videoView.parent }
}

inline fun <reified T : View> View.find(): List<T> = views(this).filterIsInstance<T>()

/**
 * Lists the view itself first, then each child's subtree in order, depth first.
 */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
