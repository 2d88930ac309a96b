/*
 * Backs a screen that edits one ring sheet: the caller sets the sheet id first, and every later
 * request sends it as "id" to the repository. Name, description and cover edits each post an
 * update, and only when the repository reports success do they push the new value into the
 * matching LiveData for observers. Deletion sets deleteResult to true. A new cover takes two
 * stages: an OSS token is fetched, the local file is uploaded with those temporary credentials,
 * and the upload callback then calls updateCoverImg with the resulting address.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.LogUtil
import com.cssq.base.util.ToastUtil
import kotlinx.coroutines.launch
import java.util.Calendar

class EditorSongSheetActivityViewModel : BaseViewModel<RingRepository>() {

    /**
     * Stays empty until setSheetId is called, so requests made before then send an empty id.
     */
    private var sheetId = ""

    fun setSheetId(id: String) {
        this.sheetId = id
    }

    /**
     * This and the next two are set only after the server accepts the matching update, so
     * observers see only confirmed values.
     */
    val coverImg = MutableLiveData<String>()

    val name = MutableLiveData<String>()

    val desc = MutableLiveData<String>()

    /**
     * Only ever set to true; a failed delete leaves it unchanged and goes to handleDefault.
     */
    val deleteResult = MutableLiveData<Boolean>()

    fun delRingSheet() {
        viewModelScope.launch {
            val params = hashMapOf<String, Any>(
                "id" to sheetId,
            )
            val result = repository.deleteRingSheet(params)
            this.let {
                result.success {
                    deleteResult.value = true
                }.handleDefault()
            }
        }
    }

    /**
     * 上传图片获取token
     */
    fun doUploadPicture(application: Application, name: String, path: String) {
        viewModelScope.launch {
            val result = repository.getOssToken(hashMapOf())
            this.let {
                result.success {
                    // Missing token fields fall back to empty strings instead of stopping the
                    // upload.
                    val endpoint = it.endpoint ?: ""
                    val accessKeyId = it.accessKeyId ?: ""
                    val accessKeySecret = it.accessKeySecret ?: ""
                    val securityToken = it.securityToken ?: ""
                    val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
                    val oss: OSS = OSSClient(application, endpoint, credentialProvider)
                    // The object key joins the user id with the current millis, e.g. user 42 at
                    // time 5000 gives ddjz/42_avatar_5000.jpg, so repeated uploads get distinct
                    // keys.
                    val fileName =
                        "ddjz/" + UserManager.getUserId() + "_avatar_" + Calendar.getInstance().timeInMillis + ".jpg"
                    val put = PutObjectRequest("sqkj-money", fileName, path)
                    val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                            LogUtil.d("上传成功", "${it.cname ?: ""}/$fileName")
                            // The stored address is the token's cname joined with the key; the
                            // name argument is passed through because the update request resends
                            // the current name alongside the cover.
                            updateCoverImg(name, "${it.cname ?: ""}/$fileName")

                        }

                        override fun onFailure(
                            request: PutObjectRequest?,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            clientException?.printStackTrace()
                            // Inside this let, it refers to the ServiceException, not the token.
                            serviceException?.let {
                                LogUtil.e(
                                    "上传失败: ErrorCode",
                                    it.errorCode
                                )
                                LogUtil.e(
                                    "上传失败: RequestId",
                                    it.requestId
                                )
                                LogUtil.e(
                                    "上传失败: HostId",
                                    it.hostId
                                )
                                LogUtil.e(
                                    "上传失败: RawMessage",
                                    it.rawMessage
                                )
                            }
                            // Launched in viewModelScope, which runs on the main dispatcher, so
                            // the toast is shown on the main thread.
                            viewModelScope.launch {
                                ToastUtil.showShort("上传异常")
                            }
                        }
                    })
                    // Blocks until the upload ends, so the success block does not return before
                    // one of the two callbacks has run.
                    task.waitUntilFinished()
                }.handleDefault()
            }
        }
    }

    /**
     * Sends the name together with the new cover; on success only the cover LiveData changes.
     */
    fun updateCoverImg(name: String, coverImg: String) {
        viewModelScope.launch {
            val params = hashMapOf<String, Any>(
                "id" to sheetId,
                "name" to name,
                "coverImg" to coverImg
            )
            val result = repository.updateRingSheet(params)
            this.let {
                result.success {
                    // The qualified this is needed because the parameter coverImg shadows the
                    // property of the same name.
                    this@EditorSongSheetActivityViewModel.coverImg.value = coverImg
                }.handleDefault()
            }
        }
    }

    /**
     * Resends the name with the new description; on success only desc is updated.
     */
    fun updateDes(name: String, desc: String) {
        viewModelScope.launch {
            val params = hashMapOf<String, Any>(
                "id" to sheetId,
                "name" to name,
                "desc" to desc
            )
            val result = repository.updateRingSheet(params)
            this.let {
                result.success {
                    this@EditorSongSheetActivityViewModel.desc.value = desc
                }.handleDefault()
            }
        }
    }

    /**
     * Sends only the id and name, leaving the cover and description untouched.
     */
    fun updateName(name: String) {
        viewModelScope.launch {
            val params = hashMapOf<String, Any>(
                "id" to sheetId,
                "name" to name
            )
            val result = repository.updateRingSheet(params)
            this.let {
                result.success {
                    this@EditorSongSheetActivityViewModel.name.value = name
                }.handleDefault()
            }
        }
    }
}
