/*
 * Loads category tabs from the repository and publishes them through colsLiveData, which observers
 * read after getTab is called.
 */
package com.obsadex.ringelves.ui.callvideo.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.ColsBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

class CallVideoFragmentViewModel : BaseViewModel<RingRepository>() {

    val colsLiveData = MutableLiveData<List<ColsBean>>()

    /**
     * 获取分类tab
     */
    fun getTab() {
        viewModelScope.launch {
            val data = HashMap<String, Any>()
            // The request carries an empty parameter map.
            repository.categoryTabs(data).success {
                // If data or cols is null, colsLiveData keeps its previous value and observers are
                // not notified.
                it.data?.cols?.let { cols ->
                    colsLiveData.value = cols
                }
            }.handleDefault()
        }
    }
}
