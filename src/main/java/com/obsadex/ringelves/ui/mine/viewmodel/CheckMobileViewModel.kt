/*
 * Sends verification texts and checks codes through the repository. Each request runs in
 * viewModelScope and publishes to one of two LiveData that are exposed read-only. Only a
 * successful response reaches a LiveData; any other outcome goes to handleDefault, so observers
 * see nothing on failure.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import kotlinx.coroutines.launch

/** Verifies the user's current phone number with a texted code. */
class CheckMobileViewModel : BaseViewModel<RingRepository>() {
    /**
     * Set to true on success only; it is never set to false.
     */
    private val checked = MutableLiveData<Boolean>()
    private val codeSent = MutableLiveData<Any>()

    /** Checks the code texted to [phone]. */
    fun checkCode(phone: String, code: String) {
        viewModelScope.launch {
            // The request body has the keys "mobile" and "code".
            repository.checkMobileVerifyCode(mapOf("mobile" to phone, "code" to code)).success { checked.value = true }.handleDefault()
        }
    }

    /** Texts a code to [phone]. */
    fun sendCode(phone: String) {
        viewModelScope.launch {
            repository.sendVerifyCode(mapOf("mobile" to phone)).success { codeSent.value = it }.handleDefault()
        }
    }

    fun checkResult(): LiveData<Boolean> = checked

    fun sendCodeResult(): LiveData<Any> = codeSent
}
