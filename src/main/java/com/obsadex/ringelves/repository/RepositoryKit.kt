/*
 * Builds one Retrofit service per backend when the file is loaded. request runs a call on the IO
 * dispatcher and turns its BaseResponse into Result.Success, Result.Failure or Result.Error. Each
 * extension acts only on its own Result case and returns the same Result, so calls chain, e.g.
 * request { ... }.success { }.handleDefault().
 */
package com.obsadex.ringelves.repository

import com.obsadex.ringelves.repository.api.AdvertApi
import com.obsadex.ringelves.repository.api.ReportApi
import com.cssq.base.net.BaseResponse
import com.cssq.base.net.Result
import com.cssq.base.net.RetrofitFactory
import com.cssq.base.util.LogUtil
import com.cssq.base.util.ToastUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * HTTP 入口：彩铃 [RingApiGateway]、上报 [ReportApi]、广告 [AdvertApi] 的 Retrofit 实例，
 * 以及 Result 的请求与处理扩展。
 */
@get:JvmName("ringApiInstance")
val ringApi: RingApiGateway =
    RetrofitFactory.instance.create(
        "https://ring-api-cdn.example",
        RingApiGateway::class.java
    )

/** [ReportApi] 当前为空接口。 */
private val reportApi: ReportApi =
    RetrofitFactory.instance.create(
        "https://report-api.example",
        ReportApi::class.java
    )

/**
 * The JvmName keeps the Java getter from being named getAdvertApi, which would clash on the JVM
 * with the top-level function of that name below; ringApi uses the same fix for getRingApi.
 */
@get:JvmName("advertApiInstance")
val advertApi: AdvertApi =
    RetrofitFactory.instance.create(
        "https://admin.example",
        AdvertApi::class.java
    )

fun getRingApi(): RingApiGateway = ringApi
fun getAdvertApi(): AdvertApi = advertApi
/**
 * Any Throwable from block, a coroutine cancellation included, is caught and returned as
 * Result.Error instead of being thrown on.
 */
suspend fun <T> request(
    block: suspend () -> BaseResponse<T>
): Result<T> {
    return try {
        val response = withContext(Dispatchers.IO) {
            block()
        }

        // Code 200 with null data gives Failure(-10001); any other code, e.g. 401, gives
        // Failure(401, msg) whatever data came with it.
        when (response.code) {
            200 -> {
                val data = response.data
                if (data == null) {
                    Result.Failure(-10001, "返回数据错误") // 成功但没有数据
                } else {
                    Result.Success(data) // 如果成功则返回包装后的正确数据
                }
            }

            else -> {
                Result.Failure(response.code, response.msg) //返回错误码和错误信息
            }
        }
    } catch (e: Throwable) {
        Result.Error(e)
    }
}

/**
 * 根据包装类结果Result<T>判断返回类型，成功则执行 block，始终返回原结果
 */
suspend fun <T> Result<T>.success(block: suspend (T) -> Unit): Result<T> {
    // block runs only for Success, inside the caller's coroutine, so it may call other suspend
    // functions.
    if (this is Result.Success) {
        block(data)
    }
    return this
}

/**
 * 根据包装类结果Result<T>判断返回类型, 异常请求
 */
fun <T> Result<T>.onError(block: (Throwable) -> Unit): Result<T> {
    if (this is Result.Error) {
        block(this.throwable)
    }
    return this
}

/**
 * 根据包装类结果Result<T>判断返回类型, 失败请求
 */
fun <T> Result<T>.onFailure(block: (Int, String) -> Unit): Result<T> {
    if (this is Result.Failure) {
        block(this.code, this.errorMsg)
    }
    return this
}

/**
 * Fires once for either non-success case, but passes neither the code, the message nor the
 * throwable.
 */
fun <T> Result<T>.onFailureOrError(block: () -> Unit): Result<T> = apply {
    if (this is Result.Failure || this is Result.Error) block()
}

/**
 * 根据包装类结果Result<T>判断返回类型, 异常请求, 统一处理
 */
fun <T> Result<T>.handleError(): Result<T> = onError {

    //协程取消异常，不属于用户使用异常，不提示
    if (it !is CancellationException) {
        //运行时异常提示运行异常，其余提示网络问题
        if (it is RuntimeException) {
            ToastUtil.showShort("运行异常")
        } else {
            ToastUtil.showShort("网络出现点问题")
        }
    }
    // Logged for every Error, including cancellations that got no toast.
    LogUtil.d("defaultError ： $it")
}


/**
 * 根据包装类结果Result<T>判断返回类型, 失败请求, 统一处理
 */
fun <T> Result<T>.handleFailure(): Result<T> = onFailure { _, errorMsg ->

    LogUtil.d("defaultFailed ： $errorMsg")
    // The server's msg text is shown as is.
    ToastUtil.showShort(errorMsg)
}

/**
 * 根据包装类结果Result<T>判断返回类型, 默认处理错误异常
 */
fun <T> Result<T>.handleDefault(): Result<T> = apply {
    // Failure and Error are exclusive, so at most one of the two handlers acts; apply returns the
    // original Result unchanged.
    handleFailure().handleError()
}
