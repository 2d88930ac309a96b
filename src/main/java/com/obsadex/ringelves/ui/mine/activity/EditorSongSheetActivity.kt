/*
 * Edits one ring sheet. On open it reads the sheet's id, name, cover address and description from
 * the intent extras, shows them, and passes each edit to EditorSongSheetActivityViewModel. Each
 * result comes back through a LiveData observer and goes through changed(), which updates the kept
 * values and posts an UpdateSongSheetEvent. The three fields hold the last saved values, and the
 * save button compares the edited text against them to decide what to send. A picked cover is
 * first copied to a cache file and then uploaded. A delete result shows a toast and finishes the
 * screen.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.cssq.base.base.AdBaseActivity
import com.obsadex.ringelves.databinding.ActivityEditorSongSheetBinding
import com.obsadex.ringelves.event.UpdateSongSheetEvent
import com.obsadex.ringelves.ui.mine.viewmodel.EditorSongSheetActivityViewModel
import com.szfr.kdlls.R
import java.io.File
import org.greenrobot.eventbus.EventBus

/**
 * Edits one of the user's ring sheets: its name, its description and its cover (an image file that
 * is uploaded), or deletes it. Every accepted change is posted as an UpdateSongSheetEvent.
 */
class EditorSongSheetActivity : AdBaseActivity<EditorSongSheetActivityViewModel, ActivityEditorSongSheetBinding>() {
    /**
     * The last saved name, cover address and description. changed() replaces them after each
     * accepted update, and showCover() always loads whatever sheetUrl holds at that moment.
     */
    private var sheetName = ""
    private var sheetUrl = ""
    private var sheetDesc = ""

    /**
     * The picker returns a null uri when it closes without a choice, and in that case nothing is
     * uploaded.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::upload) }

    override fun getLayoutId(): Int = R.layout.activity_editor_song_sheet

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    override fun initView() {
        // Any missing extra becomes an empty string, so the fields below are never null.
        mViewModel.setSheetId(intent.getStringExtra("key_id") ?: "")
        sheetName = intent.getStringExtra("key_name") ?: ""
        sheetUrl = intent.getStringExtra("key_url") ?: ""
        sheetDesc = intent.getStringExtra("key_desc") ?: ""
        mDataBinding.toolbar.tvTitle.text = "编辑铃单"
        mDataBinding.toolbar.ivBack.setOnClickListener { finish() }
        mDataBinding.etName.setText(sheetName)
        mDataBinding.etDesc.setText(sheetDesc)
        showCover()
        mDataBinding.ivCover.setOnClickListener { pickImage.launch("image/*") }
        mDataBinding.tvSave.setOnClickListener {
            val name = mDataBinding.etName.text.toString().trim()
            val desc = mDataBinding.etDesc.text.toString().trim()
            // One tap sends at most one request. A changed description is sent first, together
            // with the current name. A name-only change is sent only when the description is
            // unchanged. Example: saved desc "a", edited to "b" and the name also edited: only
            // updateDes(name, "b") is sent. If nothing changed, no request is sent and no toast is
            // shown.
            when {
                name.isEmpty() -> showToast("请输入铃单名称")
                desc != sheetDesc -> mViewModel.updateDes(name, desc)
                name != sheetName -> mViewModel.updateName(name)
            }
        }
        mDataBinding.tvDelete.setOnClickListener { mViewModel.delRingSheet() }
    }

    override fun initDataObserver() {
        // Only the name changed, so the saved description and cover are kept through the defaults
        // of changed().
        mViewModel.name.observe(this) { changed(name = it) }
        // The name is read back from the field because updateDes also sends the current name.
        mViewModel.desc.observe(this) { changed(name = mDataBinding.etName.text.toString().trim(), desc = it) }
        // changed() stores the new address in sheetUrl first, so showCover() then loads the new
        // cover.
        mViewModel.coverImg.observe(this) {
            changed(url = it)
            showCover()
        }
        mViewModel.deleteResult.observe(this) {
            showToast("铃单已删除")
            finish()
        }
    }

    /**
     * Each argument left out keeps its saved value, so every event carries the full current name,
     * description and cover.
     */
    private fun changed(name: String = sheetName, desc: String = sheetDesc, url: String = sheetUrl) {
        sheetName = name
        sheetDesc = desc
        sheetUrl = url
        EventBus.getDefault().post(UpdateSongSheetEvent(name, desc, url))
        showToast("保存成功")
    }

    /** Copies the picked image to a file, which the upload reads. */
    private fun upload(uri: Uri) {
        val file = File(cacheDir, "sheet_cover.jpg")
        // If the picked content can't be opened, the method returns before uploading. The same
        // cache file name is used for every pick, so each copy overwrites the previous one.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        mViewModel.doUploadPicture(application, sheetName, file.path)
    }

    private fun showCover() {
        // The app logo is shown while the image loads and again if the load fails.
        Glide.with(mDataBinding.ivCover).load(sheetUrl).centerCrop().error(R.drawable.icon_app_logo)
            .placeholder(R.drawable.icon_app_logo).into(mDataBinding.ivCover)
    }

    companion object {
        /**
         * These extra keys must match the ones initView reads.
         */
        fun startActivity(context: Context, id: String, name: String, url: String, desc: String) {
            context.startActivity(
                Intent(context, EditorSongSheetActivity::class.java).putExtra("key_id", id).putExtra("key_name", name)
                    .putExtra("key_url", url).putExtra("key_desc", desc)
            )
        }
    }
}
