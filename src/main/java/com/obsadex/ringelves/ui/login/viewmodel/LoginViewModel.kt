/*
 * sendCode and login each launch a request in viewModelScope. On success they post true to
 * codeSent or loggedIn, and failures go to handleDefault, so neither LiveData ever receives false.
 */
package com.obsadex.ringelves.ui.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import kotlinx.coroutines.launch

/** Phone login: asks the server to text a code, then logs in with the number and the code. */
class LoginViewModel : BaseViewModel<RingRepository>() {
    val codeSent = MutableLiveData<Boolean>()
    val loggedIn = MutableLiveData<Boolean>()

    fun sendCode(mobile: String) {
        viewModelScope.launch {
            repository.sendMobileCode(mapOf("mobile" to mobile)).success { codeSent.value = true }.handleDefault()
        }
    }

    fun login(mobile: String, code: String) {
        viewModelScope.launch {
            repository.registerByMobile(mapOf("mobile" to mobile, "code" to code)).success {
                // Stores the login before loggedIn fires, so the screen closes only after the user
                // is saved.
                UserManager.saveLogin(it)
                loggedIn.value = true
            }.handleDefault()
        }
    }
}
