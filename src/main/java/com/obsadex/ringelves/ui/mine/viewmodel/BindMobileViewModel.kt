package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import kotlinx.coroutines.launch

/** Binds a new phone number to the user with a code texted to it. */
class BindMobileViewModel : BaseViewModel<RingRepository>() {
    private val bound = MutableLiveData<Any>()
    private val codeSent = MutableLiveData<Any>()

    /** Binds [phone] with the code texted to it. */
    fun bindMobile(phone: String, code: String) {
        viewModelScope.launch {
            repository.bindMobile(mapOf("mobile" to phone, "code" to code)).success { bound.value = it }.handleDefault()
        }
    }

    /** Texts a code to [phone]. */
    fun sendCode(phone: String) {
        viewModelScope.launch {
            repository.sendVerifyCode(mapOf("mobile" to phone)).success { codeSent.value = it }.handleDefault()
        }
    }

    fun bindResult(): LiveData<Any> = bound

    fun sendCodeResult(): LiveData<Any> = codeSent
}
