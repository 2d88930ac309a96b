/*
 * Plays a call-show video on loop and lets the user save it as the call show, in one of two modes.
 * Tapping the set button shows an ad, then a dialog where the mode is picked and confirmed.
 * Confirming runs applyVideo, then applyCallShow, which checks storage permission first. A local
 * path passed in is saved directly; otherwise downloadAndSet reuses or downloads the file into a
 * Download/Call folder. saveCallShow then copies the file into the call-show directory and stores
 * a JSON record in MMKV, with state shared through currentVideo, videoPath, isAudioAndVideo and
 * callShowDir.
 */
package com.obsadex.ringelves.ui.play.activity

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.allen.library.shape.ShapeTextView
import com.obsadex.ringelves.databinding.ActivitySetVideoRingelvesBinding
import com.obsadex.ringelves.databinding.SetIncomeCallVideoBottomSheetDialogBinding
import com.obsadex.ringelves.extension.isThemeB
import com.obsadex.ringelves.extension.isThemeC
import com.obsadex.ringelves.extension.isThemeD
import com.obsadex.ringelves.extension.isThemeE
import com.obsadex.ringelves.extension.isThemeF
import com.obsadex.ringelves.extension.isThemeI
import com.obsadex.ringelves.extension.isThemeJ
import com.obsadex.ringelves.extension.isThemeK
import com.obsadex.ringelves.extension.isThemeL
import com.obsadex.ringelves.extension.isThemeM
import com.obsadex.ringelves.extension.isThemeN
import com.obsadex.ringelves.extension.isThemeO
import com.obsadex.ringelves.pangle.AdLoader
import com.obsadex.ringelves.repository.bean.CallShowBean
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.ui.play.viewmodel.SetVideoRingViewModel
import com.obsadex.ringelves.ui.video.CheckPermissionActivity
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.DownLoadManager
import com.obsadex.ringelves.util.FileUtil
import com.obsadex.ringelves.util.PermissionChecker
import com.brick.core.extension.colorOf
import com.brick.core.extension.dp
import com.brick.core.extension.gone
import com.brick.core.extension.setBackgroundRes
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.LogUtil
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.cssq.tools.util.clickDelay
import com.didichuxing.doraemonkit.util.FileUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import java.io.File

class SetCallShowActivity : AdBaseActivity<SetVideoRingViewModel, ActivitySetVideoRingelvesBinding>() {
    /**
     * First entry of the intent's "data" list. It stays null when the list is missing or empty,
     * and then confirming in the dialog does nothing.
     */
    private var currentVideo: VideoBean? = null
    /**
     * Only set under theme M, where it is shown while permissions are requested and dismissed in
     * the result callback.
     */
    private var permissionDialog: Dialog? = null
    
    // 设置类型：true=音视频来电秀, false=视频来电秀
    private var isAudioAndVideo = true
    
    // Intent 传入的本地视频路径
    private var videoPath = ""
    
    /**
     * Empty until downloadAndSet finds external storage mounted, then the Download/Call folder
     * path ending in a separator. As a field, the value set by one call is kept for later calls.
     */
    private var callShowDir = ""
    
    companion object {}

    override fun getLayoutId() = com.szfr.kdlls.R.layout.activity_set_video_ringelves
    
    override fun initDataObserver() {
    }

    override fun initView() {
        // Only themes K, L and J switch the status bar to light text here; other themes leave it
        // untouched.
        if (isThemeK() || isThemeL() || isThemeJ()){
            ImmersionBar.with(this).statusBarDarkFont(false).init()
        }
        
        // 从Intent中获取视频列表和路径
        val videoList = intent.getParcelableArrayListExtra<VideoBean>("data") ?: arrayListOf()
        // A missing "path" extra becomes "". applyCallShow tests this to choose between saving the
        // local file and downloading.
        videoPath = intent.getStringExtra("path") ?: ""
        LogUtil.d("zfj", "视频路径：$videoPath")
        
        // 取传入的第一个视频
        if (videoList.isNotEmpty()) {
            currentVideo = videoList[0]
        }

        // 设置toolbar标题
        mDataBinding.toolbar.tvTitle.text = ""
        mDataBinding.toolbar.ivBack.setImageDrawable(resources.getDrawable(com.cssq.base.R.drawable.icon_back_white))
        mDataBinding.toolbar.ivBack.setOnClickListener {
            onBackPressed()
        }

        // 设置视频播放器
        mDataBinding.videoView.setPlayerFactory(IjkPlayerFactory.create())
        
        // 优先使用本地视频路径，如果没有则使用网络URL
        if (videoPath.isEmpty()) {
            // With no local path the network URL is played; when currentVideo is null, null is
            // passed as the URL.
            mDataBinding.videoView.setUrl(currentVideo?.videoUrl)
        } else {
            mDataBinding.videoView.setUrl(videoPath)
        }
        
        // 设置视频循环播放
        mDataBinding.videoView.setLooping(true)
        // Playback starts at once. onPause and onResume pause and resume it, and onDestroy
        // releases it.
        mDataBinding.videoView.start()
        
        // 隐藏广告图
        mDataBinding.ivAd.gone()
        
        // 点击设置按钮：先展示广告，然后弹出设置底部弹窗
        mDataBinding.tvSet.setOnClickListener {
            // Fresh per tap. Whichever of onSuccess or onError fires first opens the dialog, and
            // any later callback of the same listener returns early, so one tap opens at most one
            // dialog.
            var advShown = false
            
            AdLoader.getInstance().showAd(this, object : AdLoader.AdLoadListener {
                override fun onSuccess() {
                    if (advShown) return
                    advShown = true
                    // 广告展示成功后，展示设置弹窗
                    showCallShowDialog()
                }

                override fun onError(error: String) {
                    if (advShown) return
                    advShown = true
                    // 广告展示失败也要展示设置弹窗
                    showCallShowDialog()
                }
            })
        }
    }
    
    
    /**
     * 应用来电秀
     */
    private fun applyVideo(videoBean: VideoBean) {
        // Only called from the dialog's confirm button.
        applyCallShow(videoBean)
    }
    
    /**
     * 请求权限并设置
     */
    private fun requestPermissionsAndSet() {
        // Only theme M shows a progress dialog while the system request is open.
        if (isThemeM()) {
            permissionDialog = DialogUtils.showProgressDialog(requireContext())
        }
        
        PermissionChecker.requestPermissions(this) { isAllGranted, _, deniedList ->
            if (isThemeM()) {
                permissionDialog?.dismiss()
            }
            if (isAllGranted) {
                // Granting everything opens CheckPermissionActivity. The save is not resumed from
                // here, so the user confirms again afterwards.
                startActivity(Intent(requireContext(), CheckPermissionActivity::class.java))
            } else {
                // Only the first denied permission decides the next step.
                val permission = deniedList[0]
                DialogUtils.showPermissionRationale(requireActivity(), 2) {
                    // The rationale check returns false once the user has chosen not to be asked
                    // again. In that case the settings screen is opened; otherwise the request is
                    // repeated, which re-enters this method.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                        PermissionChecker.openPermissionSettings(requireContext())
                    } else {
                        requestPermissionsAndSet()
                    }
                }
            }
        }
    }
    
    /**
     * 保存CallShow并设置
     */
    private fun saveCallShow(path: String, videoBean: VideoBean) {
        val callShowFile = File(path)
        // When the path is not a regular file, nothing is copied or saved and the failure is shown.
        if (callShowFile.isFile) {
            // 获取来电秀目录并替换 call_show 文件
            val dirFile = FileUtil.getCallShowDir()
            // Lists the directory only to log each entry name; the filter accepts every file.
            dirFile.listFiles { _, name ->
                LogUtil.d("zfj", "callFile111:$name")
                true
            }
            // The target name is fixed, so each save replaces the previous call show. The old file
            // is deleted and copyTo is also told to overwrite.
            val callFile = File(dirFile, "call_show")
            if (callFile.exists()) { //删除文件
                callFile.delete()
            }
            LogUtil.d("zfj", "callFile222:${callFile}")
            // A copy failure throws out of this method before the loading dialog is closed. When
            // called from downloadAndSet's existing-file branch, that exception is caught there
            // and shown as a failure.
            callShowFile.copyTo(callFile, true)
            val uri = Uri.fromFile(callShowFile)
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        } else {
            LoadingUtils.closeDialog()
            ToastUtil.showShort("设置失败")
            return
        }
        
        // 更新MMKV缓存 根据类型保存
        val callShow = CallShowBean(
            FileUtil.getCallShowFile().absolutePath,
            videoBean,
            !isAudioAndVideo  // false=音视频来电秀, true=视频来电秀
        )
        // Saved under the single "call_show" key, so only the latest call show is kept. Example:
        // choosing tvVideo sets isAudioAndVideo to false, so the record stores true.
        val callShowStr = Gson().toJson(callShow)
        MMKVUtil.save("call_show", callShowStr)
        // Closes the loading dialog opened by downloadAndSet before a download.
        LoadingUtils.closeDialog()
        ToastUtil.showShort("设置成功")
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog left open if the activity is destroyed while a download is still
        // running.
        LoadingUtils.closeDialog()
        mDataBinding.videoView.release()
    }

    override fun onPause() {
        super.onPause()
        mDataBinding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.videoView.resume()
    }
    
    /**
     * 设置未选中选项的样式（tvAudioAndVideo 和 tvVideo）
     */
    private fun styleUnselectedOption(tv: com.allen.library.shape.ShapeTextView) {
        when {
            isThemeD() -> {
                tv.shapeBuilder
                    ?.setShapeSolidColor(colorOf("#F1F1F1"))
                    ?.setShapeStrokeColor(colorOf("#00000000"))
                    ?.setShapeStrokeWidth(dp(0))
                    ?.into(tv)
                tv.setTextColor(colorOf("#000000"))
            }
            isThemeI() -> {
                tv.shapeBuilder
                    ?.setShapeSolidColor(colorOf("#F7F7F7"))
                    ?.setShapeStrokeColor(colorOf("#00000000"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#ABABAC"))
            }
            isThemeJ() -> {
                tv.setTextColor(colorOf("#999999"))
                // Theme J sets a drawable background and then also applies the shape builder to
                // the same view.
                tv.setBackgroundRes(com.szfr.kdlls.R.drawable.ic_set_call_video_dialog_normal)
                tv.shapeBuilder
                    ?.setShapeSolidColor(colorOf("#00000000"))
                    ?.setShapeStrokeColor(colorOf("#EFEFEF"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
            }
            else -> {
                tv.shapeBuilder
                    ?.setShapeSolidColor(colorOf("#F7F7F7"))
                    ?.setShapeStrokeColor(colorOf("#F7F7F7"))
                    ?.setShapeStrokeWidth(dp(0))
                    ?.into(tv)
                tv.setTextColor(colorOf("#ABABAC"))
            }
        }
    }

    /**
     * 设置选中选项的样式（tvAudioAndVideo 和 tvVideo）
     */
    private fun styleSelectedOption(tv: com.allen.library.shape.ShapeTextView) {
        // The first matching theme wins, so the order of branches matters if more than one theme
        // check is true. When shapeBuilder is null, only the text color (and the background for J)
        // changes.
        when {
            isThemeO() -> {
                // Eight-digit colors are ARGB. For example, #2666ECB4 is alpha 0x26 (38 of 255,
                // about 15% opaque) over 66ECB4.
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#2666ECB4"))
                    ?.setShapeStrokeColor(colorOf("#28C59B"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#28C59B"))
            }
            isThemeK() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#1AEA30FF"))
                    ?.setShapeStrokeColor(colorOf("#FFEA30FF"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#FFEA30FF"))
            }
            isThemeE() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#2666ECB4"))
                    ?.setShapeStrokeColor(colorOf("#00BE6F"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#00BE6F"))
            }

            // Themes L and C use identical selected styling.
            isThemeL() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#2666ECB4"))
                    ?.setShapeStrokeColor(colorOf("#72DA98"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#00BE6F"))
            }
            isThemeC() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#2666ECB4"))
                    ?.setShapeStrokeColor(colorOf("#72DA98"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#00BE6F"))
            }
            isThemeD() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#EAF5FF"))
                    ?.setShapeStrokeColor(colorOf("#0061FF"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#0061FF"))
            }
            isThemeI() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#4DC8FFDE"))
                    ?.setShapeStrokeColor(colorOf("#66E198"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#333333"))
            }
            isThemeB() -> {
                // Theme B uses a stroke width of 0, so only the translucent fill and the text
                // color mark the selection.
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#21FA27FD"))
                    ?.setShapeStrokeColor(colorOf("#FA27FD"))
                    ?.setShapeStrokeWidth(dp(0))
                    ?.into(tv)
                tv.setTextColor(colorOf("#FA27FD"))
            }
            isThemeN() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#EAF1FC"))
                    ?.setShapeStrokeColor(colorOf("#2979FF"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#2979FF"))
            }
            isThemeJ() -> {
                tv.setTextColor(colorOf("#333333"))
                tv.setBackgroundRes(com.szfr.kdlls.R.drawable.ic_set_call_video_dialog_selected)
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#FFFAFC"))
                    ?.setShapeStrokeColor(colorOf("#F792B2"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
            }
            isThemeF() -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#D6FFFC"))
                    ?.setShapeStrokeColor(colorOf("#0EF3E2"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#333333"))
            }
            else -> {
                tv.shapeBuilder?.setShapeSolidColor(colorOf("#EBFCF5"))
                    ?.setShapeStrokeColor(colorOf("#72DA98"))
                    ?.setShapeStrokeWidth(dp(1))
                    ?.into(tv)
                tv.setTextColor(colorOf("#ff70da97"))
            }
        }
    }
    
    /**
     * 显示设置弹窗
     */
    private fun showCallShowDialog() {
        
        // 根据主题选择合适的 Dialog 类型
        val dialog: Dialog = if (isThemeL() || isThemeC()) {
            // Themes L and C use a plain styled dialog, widened to full width below. All other
            // themes use a bottom sheet.
            Dialog(requireContext(), com.cssq.base.R.style.NormalDialogStyle)
        } else {
            BottomSheetDialog(requireContext())
        }
        
        // 使用 ViewBinding 布局
        val binding = SetIncomeCallVideoBottomSheetDialogBinding.inflate(layoutInflater)
        
        // 根据当前保存的状态初始化选项（应用主题样式）
        if (isAudioAndVideo) {
            // isAudioAndVideo starts true and keeps the last choice across dialog openings in this
            // activity, so the dialog reopens with that option highlighted.
            styleSelectedOption(binding.tvAudioAndVideo)
        } else {
            styleSelectedOption(binding.tvVideo)
        }
        
        // 点击音视频来电秀
        binding.tvAudioAndVideo.setOnClickListener {
            isAudioAndVideo = true
            styleSelectedOption(binding.tvAudioAndVideo)
            styleUnselectedOption(binding.tvVideo)
        }
        
        // 点击视频来电秀
        binding.tvVideo.setOnClickListener {
            isAudioAndVideo = false
            styleSelectedOption(binding.tvVideo)
            styleUnselectedOption(binding.tvAudioAndVideo)
        }
        
        // 点击确认按钮
        binding.tvConfirm.setOnClickListener {
            // The dialog is not dismissed on confirm. With no current video the tap has no effect.
            currentVideo?.let {
                applyVideo(it)
            }
        }
        
        // 设置关闭按钮
        binding.root.findViewById<View>(com.szfr.kdlls.R.id.tvClose)?.clickDelay {
            dialog.dismiss()
        }
        
        // 设置 Dialog 内容
        dialog.setContentView(binding.root)
        
        // 主题适配的 Window 配置
        if (isThemeL() || isThemeC()) {
            dialog.window?.let { window ->
                val layoutParams = window.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Window attributes are copied, changed and assigned back, because changing the
                // copy alone does not resize the window.
                window.attributes = layoutParams
            }
        } else {
            // Clears the bottom sheet container's background so the inflated layout's own
            // background shows.
            dialog.window?.findViewById<View>(com.cssq.ad.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
        }

        dialog.show()
    }

    /**
     * 应用来电秀
     */
    private fun applyCallShow(videoBean:VideoBean) {
        // Without storage permission the method stops after starting the request, and nothing is
        // saved in this call.
        if (!PermissionChecker.hasStoragePermission()) {
            requestPermissionsAndSet()
            return
        }
        // A local path from the intent takes priority over downloading currentVideo.
        if (videoPath.isNotEmpty()) {
            saveCallShow(videoPath, videoBean)
        } else {
            downloadAndSet()
        }
}

    private fun downloadAndSet(){
        // Example: with external storage at /storage/emulated/0 this gives
        // /storage/emulated/0/Download/, and callShowDir then becomes
        // /storage/emulated/0/Download/Call/.
        val downloadsDir =
            Environment.getExternalStorageDirectory().absoluteFile.absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator
        //判断SD卡是否已挂载
        val state = Environment.getExternalStorageState()
        if (state == Environment.MEDIA_MOUNTED) {
            callShowDir = downloadsDir + "Call" + File.separator
            FileUtils.createOrExistsDir(callShowDir)
        }
        // When storage is not mounted and no earlier call set the folder, the method returns after
        // logging only. No toast or loading dialog is shown.
        if (TextUtils.isEmpty(callShowDir)) {
            LogUtil.e("获取存储目录失败")
            return
        }
        // The file name is the video id, the same name passed to the download below, so a finished
        // download is found here on the next confirm.
        val callShowFile = File(callShowDir,currentVideo?.id?:"")
        try {
            // A file already downloaded under this video's id is reused, and no download or
            // loading dialog follows. A failed copy of it is shown as such.
            if (callShowFile.exists()) {
                // If currentVideo is null, the !! throws and the catch below shows the failure
                // toast.
                saveCallShow(callShowFile.absolutePath, currentVideo!!)
                return
            }
        }catch (e:Exception){
            ToastUtil.showShort("设置失败")
            return
        }
        // Closed again by saveCallShow on success and by onDownloadFailed.
        LoadingUtils.showLoadingDialog(this, "设置中")
        // The URL and the id fall back to "" when currentVideo or its fields are null.
        DownLoadManager.download(
            requireActivity(),
            currentVideo?.videoUrl ?: "",
            currentVideo?.id ?: "",
            callShowDir,
            false,
            object : DownLoadManager.DownloadCallback {
                // Both a fresh download and one that already exists go through saveCallShow, which
                // closes the loading dialog on success.
                override fun onDownloadSuccess(filePath: String, fileUrl: String) {
                    saveCallShow(filePath, currentVideo!!)
                }

                override fun onDownloadExists(filePath: String, fileUrl: String) {
                    saveCallShow(filePath, currentVideo!!)
                }

                // A failed download only closes the loading dialog; no message is shown.
                override fun onDownloadFailed(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                }

                override fun cancel() {
                }

            }
        )
    }
    
    /**
     * Hands the toolbar's status bar placeholder view to the base activity.
     */
    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }
}
