/*
 * Loads home-screen data from RingRepository in viewModelScope coroutines and publishes it through
 * LiveData fields that a fragment can observe. Each load method makes one repository request and
 * reshapes the successful payload according to whichever of isNewStyle, isOldStyle or isAltStyle
 * holds, checked in that order. It then hands the result to handleDefault. loadFreeTab and loadTab
 * both write ringCategoryColLiveData, so observers hold whichever value was set last. The load
 * methods share no other state and can be called in any order.
 */
package com.obsadex.ringelves.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.extension.isAltStyle
import com.obsadex.ringelves.extension.isNewStyle
import com.obsadex.ringelves.extension.isOldStyle
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.bean.RingCatetoryBean
import com.obsadex.ringelves.repository.bean.RingGetRingCategoryColBean
import com.obsadex.ringelves.repository.bean.VideoMultiItem
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

class HomeFragmentViewModel : BaseViewModel<RingRepository>() {

    /**
     * Receives one list per successful loadRecommendData call, built from the raw recommendation
     * DTOs.
     */
    val recommendLiveData = MutableLiveData<MutableList<RecommendBean>>()
    /**
     * Written by both loadFreeTab and loadTab; in new style it receives a series of single-column
     * lists rather than one full list.
     */
    val ringCategoryColLiveData = MutableLiveData<List<RingGetRingCategoryColBean>>()
    val videoRankLiveData = MutableLiveData<MutableList<VideoMultiItem>>()
    val categoryLiveData = MutableLiveData<MutableList<RingCatetoryBean>>()

    fun loadFreeTab() {
        viewModelScope.launch {
            val requestFreeTab = repository.getFreeTab()
            requestFreeTab.success {
                if (isNewStyle()){
                    // New style skips the first column and sets the value once per remaining
                    // column. For example, cols [A, B, C] sets [B] and then [C]; an observer that
                    // is not active at the time only sees [C] when it becomes active.
                    it.data?.cols?.toList()?.drop(1)?.forEach { colsDTO ->
                        ringCategoryColLiveData.value = listOf(colsDTO)
                    }
                }else if(isOldStyle()){
                    val list = mutableListOf<RingGetRingCategoryColBean>()
                    // Only the first six columns are kept, and they are posted once.
                    it.data?.cols?.forEach { dto ->
                        if (list.size != 6){
                            list.add(dto)
                        }
                    }
                    ringCategoryColLiveData.value = list
                }else{
                    // The default style posts the full column list, or an empty list when data or
                    // cols is null, so observers still get a value after a successful request.
                    ringCategoryColLiveData.value = it.data?.cols ?: emptyList()
                }
            }.handleDefault()
        }
    }

    fun loadRecommendData() {
        viewModelScope.launch {
            // The request is sent with an empty parameter map.
            val params: HashMap<String, Any> = HashMap()
            val requestRecommend = repository.getRecommend(params)
            requestRecommend.success {
                val list = mutableListOf<RecommendBean>()
                if (isNewStyle()){
                    // New style drops the first recommendation but, unlike the tab loaders, posts
                    // the rest as one list, so 5 DTOs give 4 beans. Null image, listen-count and
                    // text fields become empty strings, and the DTO itself is kept in each bean.
                    it.data?.toList()?.drop(1)?.forEach { recommendDTO ->
                        list.add(RecommendBean(recommendDTO.imgurl ?: "", recommendDTO.listencount ?: "", recommendDTO.aword ?: "", recommendDTO))
                    }
                    recommendLiveData.value = list
                }else if(isOldStyle()){
                    // Only the first six recommendations are kept, and they are posted once.
                    it.data?.forEach { recommendDTO ->
                        if (list.size != 6){
                            list.add(RecommendBean(recommendDTO.imgurl ?: "", recommendDTO.listencount ?: "", recommendDTO.aword ?: "", recommendDTO))
                        }
                    }
                    recommendLiveData.value = list
                }else{
                    it.data?.forEach { recommendDTO ->
                        list.add(RecommendBean(recommendDTO.imgurl ?: "", recommendDTO.listencount ?: "", recommendDTO.aword ?: "", recommendDTO))
                    }
                    recommendLiveData.value = list
                }
            }.handleDefault()
        }
    }

    fun loadShowRingsCategory() {
        viewModelScope.launch {
            val params: HashMap<String, Any> = HashMap()
            repository.getShowRingsCategory(params).success {
                val list = mutableListOf<RingCatetoryBean>()
                // Here the success payload is the category list itself rather than a wrapper with
                // data, and each entry is copied field by field into a RingCatetoryBean.
                it.forEach { ringCatetoryBeanDTO ->
                    list.add(
                        RingCatetoryBean(
                        ringCatetoryBeanDTO.id,
                        ringCatetoryBeanDTO.name,
                        ringCatetoryBeanDTO.cate_ids
                    ))
                }
                categoryLiveData.value = list
            }.handleDefault()
        }
    }

    fun loadTab() {
        viewModelScope.launch {
            val requestTab = repository.getTab()
            requestTab.success {
                if (isNewStyle()){
                    // Same new-style handling as loadFreeTab: the first column is skipped and each
                    // remaining column is set as its own single-element list.
                    it.data?.cols?.toList()?.drop(1)?.forEach { colsDTO ->
                        ringCategoryColLiveData.value = listOf(colsDTO)
                    }
                }else if(isOldStyle()){
                    val list = mutableListOf<RingGetRingCategoryColBean>()
                    it.data?.cols?.forEach { dto ->
                        if (list.size != 6){
                            list.add(dto)
                        }
                    }
                    ringCategoryColLiveData.value = list
                }else if(isAltStyle()){
                    val list = mutableListOf<RingGetRingCategoryColBean>()
                    // Alt style keeps every column except those whose name equals either of the
                    // two literal strings, keeping the remaining columns in their original order.
                    it.data?.cols!!.forEach { dto ->
                        if (dto.name != "最新" && dto.name != "最热"){
                            list.add(dto)
                        }
                    }
                    ringCategoryColLiveData.value = list
                }else{
                    ringCategoryColLiveData.value = it.data?.cols ?: emptyList()
                }
            }.handleDefault()
        }
    }
    fun loadTopVideoRank(){
        viewModelScope.launch {
            val params: HashMap<String, Any> = HashMap()
            val requestVideo = repository.getTopVideoRank(params)
            requestVideo.success {
                val list = mutableListOf<VideoMultiItem>()
                // Each rank bean is wrapped in a VideoMultiItem with the constant 3, and the list
                // keeps the repository's order.
                it.forEach {videoRankBean ->
                    list.add(VideoMultiItem(videoRankBean, 3))
                }

                videoRankLiveData.value = list
            }.handleDefault()
        }
    }
}
