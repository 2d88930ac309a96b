package com.obsadex.ringelves.repository

import com.obsadex.ringelves.repository.api.RingApi

/**
 * 彩铃业务接口（继承 [RingApi]）。
 */
interface RingApiGateway : RingApi
