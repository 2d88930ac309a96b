package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.CenterInfoBean
import com.obsadex.ringelves.repository.bean.ColorRingListBean
import com.obsadex.ringelves.repository.bean.HotWordResult
import com.obsadex.ringelves.repository.bean.LanguagesBean
import com.obsadex.ringelves.repository.bean.RegisterBean
import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.bean.RinkingListBean
import com.obsadex.ringelves.repository.bean.SceneListBean
import com.obsadex.ringelves.repository.bean.ServiceRingBillBean
import com.obsadex.ringelves.repository.ringApi
import com.cssq.base.net.BaseResponse

/**
 * Each request class holds one parameter map and forwards it to the matching ringApi call when
 * invoked, so a call reads as LanguageRequest(params)().
 */
object RingApiService {

    /**
     * The map is kept by reference, not copied. Changes made to it before invoke are sent, and
     * each invoke issues a fresh call with its current contents.
     */
    class LanguageRequest(private var params:HashMap<String,Any>){
        /**
         * Being suspend, this can only run inside a coroutine or another suspend function.
         */
        suspend operator fun invoke(): BaseResponse<LanguagesBean> {
            return ringApi.getLangCate(params)
        }
    }

    class CenterInfoRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<CenterInfoBean> {
            return ringApi.getMineInfo(params)
        }
    }


    class CheckMobileVerifyCodeRequest(private var params:HashMap<String,Any>){
        /**
         * The payload is typed Any, so reading anything beyond the response wrapper needs a cast.
         */
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.checkMobileVerifyCode(params)
        }
    }

    class CheckMobileStatusRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<RegisterBean> {
            return ringApi.checkMobileIsRegister(params)
        }
    }

    class UpdateInfoRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.editMineInfo(params)
        }
    }

    class SceneByIdRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<SceneListBean> {
            return ringApi.getSceneById(params)
        }
    }

    class RingBellRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<List<ServiceRingBillBean>> {
            return ringApi.getMyRingSheet(params)
        }
    }

    class RingsRankRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<ColorRingListBean> {
            return ringApi.getRingsRank(params)
        }
    }

    class HomeRingsRankRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<List<RinkingListBean>> {
            return ringApi.getHomeRingsRank(params)
        }
    }

    class RingHotWordsRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<HotWordResult> {
            return ringApi.getRingHotWords(params)
        }
    }

    class RingRecommendRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<RingGetRingListBean> {
            return ringApi.getRecommendRings(params)
        }
    }

    /**
     * Here the field is a val and cannot be reassigned, but the map it points to stays mutable.
     */
    class DelRingSheetRequest(private val params:HashMap<String,Any>) {
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.deleteRingSheet(params)
        }
    }

    class DelRingSheetItemRequest(private val params:HashMap<String,Any>) {
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.deleteRingSheetItem(params)
        }
    }

}
