/*
 * Checks how request turns a BaseResponse, or an exception thrown by its block, into a Result, and
 * which toast handleDefault shows for each kind. ShadowToast records the latest toast text, so
 * each toast is read right after the call that shows it.
 */
package com.obsadex.ringelves

import com.cssq.base.net.BaseResponse
import com.cssq.base.net.Result
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.request
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** RepositoryKit's mapping of replies to Result, and its default handling. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Test
    fun requestMapsRepliesAndHandleDefaultToasts() = runBlocking {
        assertEquals(Result.Success("ok"), request { BaseResponse(200, "", "ok") })
        // Code 200 with null data still counts as a failure. It carries code -10001 and request's
        // own message instead of the reply's.
        assertEquals(Result.Failure(-10001, "返回数据错误"), request { BaseResponse<String>(200, "", null) })
        val failure = request { BaseResponse<String>(403, "无权限", null) }
        assertEquals(Result.Failure(403, "无权限"), failure)
        val thrown = IOException("offline")
        // The thrown exception is not rethrown. The same instance comes back wrapped in
        // Result.Error.
        assertEquals(Result.Error(thrown), request<String> { throw thrown })

        failure.handleDefault()
        assertEquals("无权限", ShadowToast.getTextOfLatestToast())
        Result.Error(thrown).handleDefault()
        assertEquals("网络出现点问题", ShadowToast.getTextOfLatestToast())
        Result.Error(IllegalStateException()).handleDefault()
        assertEquals("运行异常", ShadowToast.getTextOfLatestToast())
        // Clearing the recorded toasts makes the zero count prove that Success shows none.
        ShadowToast.reset()
        Result.Success(1).handleDefault()
        assertTrue(ShadowToast.shownToastCount() == 0)
    }
}
