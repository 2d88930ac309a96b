/*
 * Fetches VIP membership info in a coroutine on viewModelScope, so it is cancelled when the
 * ViewModel is cleared, and stores a successful result through UserManager.saveMemberInfo.
 */
package com.obsadex.ringelves.ui.main

import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

class MainViewModel :  BaseViewModel<RingRepository>(){

    fun getVipInfo() {
        viewModelScope.launch {
            val params = hashMapOf<String, Any>()
            repository.vipInfo(params).success {
                UserManager.saveMemberInfo(it)
            }.handleDefault()
        }

    }
}
