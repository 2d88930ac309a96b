/*
 * Drives the screen that sets a video as the call show, under Robolectric. With storage granted, a
 * confirmed video-only choice must end in the success toast, a saved CallShowBean and a non-empty
 * call-show file. A path that is no file, or a target that can't be replaced, must end in the
 * failure toast with nothing saved. The permission tests go from the preview's call-show button
 * through SetCallShowActivity and CheckPermissionActivity, granting each runtime request with
 * grantRequested and recording every settings page and tip each step opens. The write-settings
 * app-op mode decides whether that list has four steps or three.
 */
package com.obsadex.ringelves.callvideo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.cssq.base.util.MMKVUtil
import com.google.gson.Gson
import com.obsadex.ringelves.freshServer
import com.obsadex.ringelves.settle
import com.obsadex.ringelves.repository.bean.CallShowBean
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.ui.play.activity.SetCallShowActivity
import com.obsadex.ringelves.ui.video.CheckPermissionActivity
import com.obsadex.ringelves.ui.video.PermissionGuideActivity
import com.obsadex.ringelves.util.FileUtil
import com.obsadex.ringelves.waitFor
import com.szfr.kdlls.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SetCallShowTest {

    @Before
    fun setUp() {
        freshServer()
    }

    @Test
    fun videoOnlyWithPermissionDownloadsCopiesAndSavesTheCallShow() {
        // signedInWithVideos(1) is used inside withStorage, so index 0 is the only video; storage
        // is granted before the screen opens.
        val videos = withStorage()
        // No path is passed, so the screen has to fetch the video itself before it can copy it.
        confirmVideoOnly(videos[0])

        // The toast marks the end of the asynchronous set, so the saved entry is read only after
        // it.
        waitFor("call show set") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        val saved = Gson().fromJson(MMKVUtil.get("call_show", ""), CallShowBean::class.java)
        // The expected bean holds the call-show file's absolute path, the same video and the flag
        // value this video-only choice is expected to store.
        assertEquals(CallShowBean(FileUtil.getCallShowFile().absolutePath, videos[0], true), saved)
        // A non-empty file shows that bytes were copied, not only that a path was recorded.
        assertTrue(FileUtil.getCallShowFile().length() > 0)
    }

    @Test
    fun aCallShowThatCannotBeCopiedIsReportedAndNothingIsSaved() {
        val videos = withStorage()
        // Runs one failing attempt; the failure toast, the reset and the unchanged call_show key
        // must hold for each of the two cases below.
        fun setVideoOnly(path: String?) {
            confirmVideoOnly(videos[0], path)
            waitFor("failure shown") { ShadowToast.getTextOfLatestToast() == "设置失败" }
            // Clearing the toasts keeps one attempt's toast from satisfying the next attempt's
            // wait or the final null check.
            ShadowToast.reset()
            assertEquals("", MMKVUtil.get("call_show", ""))
        }
        // A path that is no regular file.
        setVideoOnly(RuntimeEnvironment.getApplication().cacheDir.absolutePath)
        // An earlier download whose copy fails: call_show is a folder that can't be replaced.
        val download = File(Environment.getExternalStorageDirectory(), "${Environment.DIRECTORY_DOWNLOADS}/Call/${videos[0].id}")
        // The Downloads/Call folder may not exist yet in the new storage, so its parents are made
        // first.
        download.parentFile!!.mkdirs()
        // Sixteen bytes give a non-empty earlier download for the screen to copy from.
        download.writeBytes(ByteArray(16))
        // Writing "kept" inside the call-show path turns that path into a non-empty directory; the
        // mkdirs call on its parent is what creates that directory.
        File(FileUtil.getCallShowFile(), "kept").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(1))
        // With no path, the screen has to find the earlier download on its own.
        setVideoOnly(null)
        settle(300)
        // The toasts were reset after the failure, so any toast seen after 300 ms of settling
        // would be a late report from the failed attempt.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutPermissionGrantingOpensThePermissionStepsWithTheirTips() {
        val app = RuntimeEnvironment.getApplication()
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS makes this uid and package count as not allowed to
        // write settings, so the ACTION_MANAGE_WRITE_SETTINGS step is expected in the list.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val (steps, guide) = permissionSteps()
        // Entries alternate between a settings action and the tip opened after it; the two
        // application-details steps differ only in their tips.
        assertEquals(
            listOf(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "找到【悬浮窗】并打开权限",
                Settings.ACTION_MANAGE_WRITE_SETTINGS, "找到【允许修改系统设置】并打开权限",
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "找到【锁屏显示】并打开权限",
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "找到【自启动】并打开权限"
            ),
            steps
        )
        // The last guide intent is built into a real activity to check that its tip reaches tv_tip
        // and that tv_close finishes it.
        val tip = Robolectric.buildActivity(PermissionGuideActivity::class.java, guide).setup().get()
        assertEquals("找到【自启动】并打开权限", tip.findViewById<TextView>(R.id.tv_tip)!!.text.toString())
        tip.findViewById<View>(R.id.tv_close)!!.performClick()
        assertTrue(tip.isFinishing)
    }

    @Test
    fun writeSettingsAlreadyAllowedGoesOnToTheNextStep() {
        // The app-op mode is left at its default here, so write settings counts as allowed and
        // only that pair drops out, while the other three steps keep their order.
        assertEquals(
            listOf(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "找到【悬浮窗】并打开权限",
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "找到【锁屏显示】并打开权限",
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "找到【自启动】并打开权限"
            ),
            permissionSteps().first
        )
    }

    /**
     * From the preview's call-show button through every permission step, returning from each
     * settings page: each step's settings page and tip, and the last guide opened.
     */
    private fun permissionSteps(): Pair<List<String>, Intent?> {
        val (_, videos) = signedInWithVideos()
        val preview = openPreview(videos, 0)
        // The call-show button of the playing page starts SetCallShowActivity, and its intent is
        // taken from the preview's started activities.
        playingPage(preview)!!.getView<View>(R.id.tv_call_show).performClick()
        val activity = Robolectric.buildActivity(SetCallShowActivity::class.java, shadowOf(preview).nextStartedActivity)
            .setup().get()
        activity.findViewById<View>(R.id.tv_set)!!.performClick()
        // Unlike confirmVideoOnly, tv_video is not tapped before confirming.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)!!.performClick()
        // The runtime request is granted before the next started activity is read.
        grantRequested(activity)

        // The controller is kept, not only the activity, so that pause().resume() can later stand
        // for coming back from each settings page.
        val check = Robolectric.buildActivity(CheckPermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        grantRequested(check.get())
        val steps = mutableListOf<String>()
        var guide: Intent? = null
        // Each step opens a settings page, then the guide with its tip; the last return finishes.
        fun nextStep(): Boolean {
            // Each step adds two entries, an action and a tip, so the target is two more than now
            // and size / 2 is the step number: with no entries yet the target is 2 and the label
            // is "step 1".
            val size = steps.size + 2
            waitFor("step ${size / 2}") {
                // generateSequence stops at the first null, so each pass drains every intent
                // started since the last one.
                generateSequence { shadowOf(check.get()).nextStartedActivity }.forEach {
                    if (it.component?.className == PermissionGuideActivity::class.java.name) guide = it
                    // Permission requests are skipped; any other intent adds its "tip" extra if it
                    // has one and otherwise its action, which must then be non-null.
                    if (it.action != PackageManager.ACTION_REQUEST_PERMISSIONS) steps += it.getStringExtra("tip") ?: it.action!!
                }
                // The wait ends once this step's two entries are in, or once the activity finishes
                // after its last step.
                steps.size == size || check.get().isFinishing
            }
            return !check.get().isFinishing
        }
        nextStep()
        // The first step needs no return; each later step is set off by a pause and resume, and
        // the loop stops when a step finds check finishing.
        do check.pause().resume() while (nextStep())
        assertEquals(ShadowToast.getTextOfLatestToast(), "权限配置完成")
        return steps to guide
    }

    /** Mounts and grants the storage, and signs in with one video. */
    private fun withStorage(): List<VideoBean> {
        // The external storage state is reported as mounted before the read and write permissions
        // are granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only the videos are kept; the signed-in user is dropped.
        return signedInWithVideos(1).second
    }

    /** Opens the call-show screen for [video] (with a local [path], if given) and confirms a video-only call show. */
    private fun confirmVideoOnly(video: VideoBean, path: String? = null) {
        val intent = Intent(RuntimeEnvironment.getApplication(), SetCallShowActivity::class.java)
            .putParcelableArrayListExtra("data", arrayListOf(video)).putExtra("path", path)
        val activity = Robolectric.buildActivity(SetCallShowActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.tv_set)!!.performClick()
        // The latest dialog is the one tv_set just opened; tv_video picks the video-only choice
        // before tv_confirm.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_video)!!.performClick()
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
    }

    /** Grants what the screen's last permission request asked for, as the system dialog would. */
    private fun grantRequested(activity: Activity) {
        // The wait ends when the shadow holds a permission request for this activity.
        waitFor("permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Granting on the application makes later permission checks agree with the all-granted
        // result delivered below under the same request code.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
    }
}
