package com.obsadex.ringelves.repository.api

/**
 * 上报接口
 */
interface ReportApi {
}
