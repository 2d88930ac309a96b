/*
 * Runs the login request in viewModelScope and reports through two callbacks. On success, the
 * returned value is stored through UserManager before onSuccess runs. On failure or error, only
 * onFail runs.
 */
package com.obsadex.ringelves.ui.splash

import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.onFailureOrError
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel<RingRepository>() {

    fun login(onSuccess: () -> Unit, onFail: () -> Unit) {
        viewModelScope.launch {
            val result = repository.loginRequest()
            result.success {
                UserManager.saveLogin(it)
                onSuccess()
            }.onFailureOrError {
                onFail()
            }
        }
    }
}
