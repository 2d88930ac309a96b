/*
 * Calling an instance like a function suspends on getScenes with the held map, yielding
 * SceneListData.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.SceneListData
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class GetScenesCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<SceneListData> {
        return getRingApi().getScenes(map)
    }
}
