/*
 * Implements the ad library's user id hook; the context argument is ignored.
 */
package com.obsadex.ringelves.config

import android.content.Context
import com.cssq.ad.config.AdCfgInject

internal class AdCfgInjector : AdCfgInject {
    override fun getUserId(ctx: Context): String {
        return ""
    }
}
