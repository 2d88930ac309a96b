/*
 * Loads paged ringtone lists for one home tab and publishes them through LiveData for the UI to
 * observe. A caller first sets the tab id with setCurrentId, then calls refreshList for page 1 and
 * loadNextPage for each later page. Both go through loadList, which uses the three flags plus the
 * advanced-mode and login checks to pick one of six request paths. Each successful response is
 * mapped to RingtoneBean items, and on four of the paths also to a multi-item list with ad entries
 * placed using the shared ringCount. nextPage, ringCount and loadJob carry state between calls,
 * and loadMoreSheets separately publishes a menu list built by MoreSheetMenu.
 */
package com.obsadex.ringelves.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.extension.isAdvancedMode
import com.obsadex.ringelves.extension.isLoggedIn
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.ColorRingListBean
import com.obsadex.ringelves.repository.bean.ColorRingListItemBean
import com.obsadex.ringelves.repository.bean.RingGetRingInfoDataBean
import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.bean.RingToneMultiItem
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.obsadex.ringelves.ui.MoreSheetMenu
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.ProjectConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds paging state in plain fields that are read and written from coroutines launched in
 * viewModelScope, and shares the results with observers only through the LiveData fields below.
 */
class HomeVpFragmentViewModel : BaseViewModel<RingRepository>() {
    /**
     * Receives the mapped list of a page-1 response from any of the six paths, so each successful
     * refresh replaces what observers of this field see.
     */
    val ringtones = MutableLiveData<List<RingtoneBean>>()
    /**
     * Receives the mapped list of every response for a page other than 1, whichever endpoint
     * served it, so later pages arrive here rather than in ringtones.
     */
    val colorRingtones = MutableLiveData<List<RingtoneBean>>()

    /**
     * Set only by loadMoreSheets and never touched by the list loading code.
     */
    val moreSheets = MutableLiveData<List<MoreSheetBean>>()
    /**
     * Page-1 counterpart of colorMultiItems; only the four paths taken when isLoadRingTone is true
     * ever set it.
     */
    val ringMultiItems: MutableLiveData<List<RingToneMultiItem>> = MutableLiveData()
    val colorMultiItems: MutableLiveData<List<RingToneMultiItem>> = MutableLiveData()

    /**
     * Running count of ringtones mapped since the last refresh, starting at 1. Only the four
     * multi-item paths advance it, it carries over from page to page, and only refreshList resets
     * it.
     */
    private var ringCount = 1

    /**
     * Only successful responses publish anything and advance nextPage. On a failure both stay as
     * they were, so the next loadNextPage asks for the same page again.
     */
    private fun loadList(
        pageNumber: Int,
        isLoadRingTone: Boolean,
        isColorTone: Boolean,
        isColorRank: Boolean
    ) {
        // Runs in viewModelScope, so a request still in flight is cancelled when the ViewModel is
        // cleared, or by refreshList.
        loadJob = viewModelScope.launch {
            // A fresh map is built for every launch, so keys set by one load never leak into the
            // next.
            val map = HashMap<String, Any?>()

            // Order of choice when isLoadRingTone is true: advanced mode wins over every flag,
            // then isColorTone needs a login, then isColorRank needs a login, and anything else
            // falls to getRingList. For example, isColorTone true while logged out and not in
            // advanced mode ends in getRingList.
            if (isLoadRingTone) {
                // Set before the branch, so all four requests under isLoadRingTone carry id, page
                // and pageSize, including getColorRingList and getRingList.
                map["id"] = _id
                map["page"] = pageNumber
                map["pageSize"] = 20
                if (isAdvancedMode()) {
                    // The response is awaited inside the coroutine; success runs its block only
                    // for a successful result, and handleDefault deals with the rest.
                    val response = getRepository().getRingListPaged(map)
                    response.success { data: RingGetRingListBean ->
                            val ringtoneList = ArrayList<RingtoneBean>()
                            // A null data list yields an empty list, which is still published and
                            // still advances nextPage. Null fields become empty strings.
                            data.data?.forEach { item: RingGetRingInfoDataBean ->
                                ringtoneList.add(
                                    RingtoneBean(
                                        id = item.id ?: "",
                                        url = item.audiourl ?: "",
                                        iconUrl = item.imgurl ?: "",
                                        musicName = item.title ?: "",
                                        singer = item.singer ?: "",
                                        duration = item.duration ?: "",
                                        playCount = item.listencount ?: "",
                                        desc = item.aword ?: "",
                                        collected = false,
                                        bean = item
                                    )
                                )

                            }
                            // Built next to ringtoneList: type 1 entries hold a ringtone and type
                            // 2 entries are the ad slots, each carrying the ringtone it follows.
                            val multiItems: ArrayList<RingToneMultiItem> = ArrayList()
                            // The ad check reads ringCount before it is incremented. With
                            // adInterval 4 and ringCount starting at 1, ten ringtones get ads after
                            // the 4th and 8th and leave ringCount at 11. The next load then places
                            // its first ad after its 2nd ringtone, at ringCount 12.
                            ringtoneList.forEach {
                                // The ringtone entry is added before the ad check, so an ad entry
                                // always comes right after the ringtone that triggered it.
                                multiItems.add(
                                    RingToneMultiItem(
                                        it,
                                        1
                                    )
                                )
                                //穿插广告
                                if (ringCount % adInterval == 0 && ProjectConfig.config.isADFree.not() && !ProjectConfig.removeAdFeed) {
                                    // Skipped when the app config is ad free or removeAdFeed is
                                    // set, while ringCount below still moves on.
                                    multiItems.add(
                                        RingToneMultiItem(
                                            it,
                                            2
                                        )
                                    )
                                }
                                // Advances even when no ad was added, so turning ads off does not
                                // shift where later ads fall once they come back.
                                ringCount++
                            }
                            // Chooses the target LiveData by page number alone, the same rule all
                            // six paths use.
                            if (pageNumber == 1) {
                                ringtones.value = ringtoneList
                                ringMultiItems.value = multiItems
                            } else {
                                colorRingtones.value = ringtoneList
                                colorMultiItems.value = multiItems
                            }
                            // nextPage is the next page number used by loadNextPage. After a
                            // refresh succeeds it is 2.
                            nextPage++
                    }.handleDefault()

                } else  if(isColorTone && isLoggedIn()){
                    // The map still holds page and pageSize from above, so this request sends them
                    // as well.
                    map["id"] = _id
                    val response = getRepository().getColorRingList(map)
                    // Same mapping and ad placement as the paged path above; only the endpoint
                    // differs.
                    response.success { data: RingGetRingListBean ->
                            val ringtoneList = ArrayList<RingtoneBean>()
                            data.data?.forEach { item: RingGetRingInfoDataBean ->
                                ringtoneList.add(
                                    RingtoneBean(
                                        id = item.id ?: "",
                                        url = item.audiourl ?: "",
                                        iconUrl = item.imgurl ?: "",
                                        musicName = item.title ?: "",
                                        singer = item.singer ?: "",
                                        duration = item.duration ?: "",
                                        playCount = item.listencount ?: "",
                                        desc = item.aword ?: "",
                                        collected = false,
                                        bean = item
                                    )
                                )

                            }
                            // Shares ringCount with the other paths, so switching branches between
                            // pages continues one ad spacing.
                            val multiItems: ArrayList<RingToneMultiItem> = ArrayList()
                            ringtoneList.forEach {
                                multiItems.add(
                                    RingToneMultiItem(
                                        it,
                                        1
                                    )
                                )
                                //穿插广告
                                if (ringCount % adInterval == 0 && ProjectConfig.config.isADFree.not() && !ProjectConfig.removeAdFeed) {
                                    multiItems.add(
                                        RingToneMultiItem(
                                            it,
                                            2
                                        )
                                    )
                                }
                                ringCount++
                            }
                            if (pageNumber == 1) {
                                ringtones.value = ringtoneList
                                ringMultiItems.value = multiItems
                            } else {
                                colorRingtones.value = ringtoneList
                                colorMultiItems.value = multiItems
                            }
                            nextPage++
                    }.handleDefault()
                }else  if(isColorRank && isLoggedIn()){
                    // _id must be a decimal integer string here, or toInt throws inside the
                    // coroutine before any request is made. The map also keeps id, page and
                    // pageSize.
                    map["rankType"] = _id.toInt()
                    val response = getRepository().getRankList(map)
                    // The rank response uses ColorRingListBean, and its items are marked collected
                    // true, unlike the RingGetRingListBean paths.
                    response.success { data: ColorRingListBean ->
                            val ringtoneList = ArrayList<RingtoneBean>()
                            data.data?.forEach { item: ColorRingListItemBean ->
                                ringtoneList.add(
                                    RingtoneBean(
                                        id = item.id ?: "",
                                        url = item.audiourl ?: "",
                                        iconUrl = item.imgurl ?: "",
                                        musicName = item.title ?: "",
                                        singer = item.singer ?: "",
                                        duration = item.duration ?: "",
                                        playCount = item.listencount ?: "",
                                        desc = item.aword ?: "",
                                        collected = true,
                                        bean = item
                                    )
                                )

                            }
                            // Ad spacing here follows the same ringCount rule as the ringtone
                            // paths, although the items come from the rank list.
                            val multiItems: ArrayList<RingToneMultiItem> = ArrayList()
                            ringtoneList.forEach {
                                multiItems.add(
                                    RingToneMultiItem(
                                        it,
                                        1
                                    )
                                )
                                //穿插广告
                                if (ringCount % adInterval == 0 && ProjectConfig.config.isADFree.not() && !ProjectConfig.removeAdFeed) {
                                    multiItems.add(
                                        RingToneMultiItem(
                                            it,
                                            2
                                        )
                                    )
                                }
                                ringCount++
                            }
                            if (pageNumber == 1) {
                                ringtones.value = ringtoneList
                                ringMultiItems.value = multiItems
                            } else {
                                colorRingtones.value = ringtoneList
                                colorMultiItems.value = multiItems
                            }
                            nextPage++
                    }.handleDefault()
                } else {
                    // Fallback for isLoadRingTone with no matching flag, or with a flag whose
                    // login check failed; it sends id, page and pageSize unchanged.
                    val response = getRepository().getRingList(map)
                    response.success { data: RingGetRingListBean ->
                            val ringtoneList = ArrayList<RingtoneBean>()
                            data.data?.forEach { item: RingGetRingInfoDataBean ->
                                ringtoneList.add(
                                    RingtoneBean(
                                        id = item.id ?: "",
                                        url = item.audiourl ?: "",
                                        iconUrl = item.imgurl ?: "",
                                        musicName = item.title ?: "",
                                        singer = item.singer ?: "",
                                        duration = item.duration ?: "",
                                        playCount = item.listencount ?: "",
                                        desc = item.aword ?: "",
                                        collected = false,
                                        bean = item
                                    )
                                )

                            }
                            // Same ad spacing as the other three multi-item paths.
                            val multiItems: ArrayList<RingToneMultiItem> = ArrayList()
                            ringtoneList.forEach {
                                multiItems.add(
                                    RingToneMultiItem(
                                        it,
                                        1
                                    )
                                )
                                //穿插广告
                                if (ringCount % adInterval == 0 && ProjectConfig.config.isADFree.not() && !ProjectConfig.removeAdFeed) {
                                    multiItems.add(
                                        RingToneMultiItem(
                                            it,
                                            2
                                        )
                                    )
                                }
                                ringCount++
                            }
                            if (pageNumber == 1) {
                                ringtones.value = ringtoneList
                                ringMultiItems.value = multiItems
                            } else {
                                colorRingtones.value = ringtoneList
                                colorMultiItems.value = multiItems
                            }
                            // Advanced only inside success, so a failed load leaves nextPage for
                            // the next call to ask again.
                            nextPage++
                    }.handleDefault()
                }
            } else {
                // Paging keys are set for both rank and color-ring requests when isLoadRingTone is
                // false.
                map["page"] = pageNumber
                map["pageSize"] = 20
                if (isAdvancedMode()){
                    // No id key on this path: the tab id is sent only as rankType, so it too must
                    // parse as an integer.
                    map["rankType"] = _id.toInt()
                    val response = getRepository().getRankList(map)
                    response.success { data: ColorRingListBean ->
                            val ringtoneList = ArrayList<RingtoneBean>()
                            data.data?.forEach { item: ColorRingListItemBean ->
                                ringtoneList.add(
                                    RingtoneBean(
                                        id = item.id ?: "",
                                        url = item.audiourl ?: "",
                                        iconUrl = item.imgurl ?: "",
                                        musicName = item.title ?: "",
                                        singer = item.singer ?: "",
                                        duration = item.duration ?: "",
                                        playCount = item.listencount ?: "",
                                        desc = item.aword ?: "",
                                        collected = true,
                                        bean = item
                                    )
                                )

                            }
                            // No multi-item list is built on this path, so no ad entries are
                            // inserted and ringCount is not advanced.
                            if (pageNumber == 1) {
                                // Only ringtones or colorRingtones change here; ringMultiItems and
                                // colorMultiItems keep their last values.
                                ringtones.value = ringtoneList
                            } else {
                                colorRingtones.value = ringtoneList
                            }
                            nextPage++

                    }.handleDefault()
                }else {
                    map["id"] = _id
                    // Sends id, page and pageSize with no login check, unlike the color-ring path
                    // under isLoadRingTone.
                    val response = getRepository().getColorRingListPaged(map)
                    response.success { data: ColorRingListBean ->
                            val ringtoneList = ArrayList<RingtoneBean>()
                            data.data?.forEach { item: ColorRingListItemBean ->
                                ringtoneList.add(
                                    RingtoneBean(
                                        id = item.id ?: "",
                                        url = item.audiourl ?: "",
                                        iconUrl = item.imgurl ?: "",
                                        musicName = item.title ?: "",
                                        singer = item.singer ?: "",
                                        duration = item.duration ?: "",
                                        playCount = item.listencount ?: "",
                                        desc = item.aword ?: "",
                                        collected = true,
                                        bean = item
                                    )
                                )

                            }
                            if (pageNumber == 1) {
                                ringtones.value = ringtoneList
                            } else {
                                colorRingtones.value = ringtoneList
                            }
                            // Counts pages the same way as the multi-item paths, so nextPage stays
                            // in step whichever path served the last page.
                            nextPage++

                    }.handleDefault()
                }
            }

        }
    }

    // An ad item is inserted after every adInterval-th ringtone
    private var adInterval: Int = 4
    /**
     * Starts at 1, so a loadNextPage before any refresh asks for page 1 and publishes to
     * ringtones. After three successful pages it is 4, and a refresh sets it back to 1 and then to
     * 2 once that load succeeds.
     */
    private var nextPage = 1
    /**
     * Holds only the most recent launch; each loadList overwrites it, so refreshList can cancel
     * that one load and no earlier one.
     */
    private var loadJob: Job? = null
    /**
     * Read inside the coroutine on every path, so setCurrentId must run before the first load or
     * the read throws UninitializedPropertyAccessException.
     */
    private lateinit var _id: String

    /**
     * Unrelated to paging: it uses neither the flags nor _id.
     */
    fun loadMoreSheets() {
        // Setting value needs the main thread, and viewModelScope launches on the main dispatcher
        // by default.
        viewModelScope.launch {
            moreSheets.value = MoreSheetMenu.buildRingtoneMenu()
        }
    }

    fun setCurrentId(id: String) {
        // Changing the id leaves nextPage and ringCount as they are; call refreshList afterwards
        // to start the new id at page 1.
        this._id = id
    }

    /**
     * Requests nextPage with the same flags as the previous load. Mixing flags between calls
     * pages through a different list with a shared counter.
     */
    fun loadNextPage(isLoadRingTone: Boolean,isColorTone: Boolean, isColorRank: Boolean) {
        // nextPage is read at call time, so two calls made before either load succeeds both ask
        // for the same page.
        loadList(nextPage,isLoadRingTone, isColorTone, isColorRank)
    }

    /**
     * Resets paging state and reloads page 1; the flags decide the path just as in loadNextPage.
     */
    fun refreshList(isLoadRingTone: Boolean, isColorTone: Boolean, isColorRank: Boolean) {
        // A load still running is dropped, so a stale page is not published after the reset.
        loadJob?.cancel()
        // Reset together with nextPage, so the first ad of a refreshed list again follows the
        // adInterval-th ringtone.
        ringCount = 1
        nextPage = 1
        // Called with 1 rather than nextPage, so the page-1 result always goes to ringtones.
        loadList(1,isLoadRingTone, isColorTone, isColorRank)
    }


}
