// Stand-in for the maker's ad library (com.cssq.ad): supplies the user id to the ad service.
package com.cssq.ad.config

import android.content.Context

interface AdCfgInject {
    fun getUserId(ctx: Context): String
}
