// Stand-in for the maker's ad library (com.cssq.ad): the ad service's settings. No ad SDK is
// behind it.
package com.cssq.ad.config

class AdConfig(val appId: String, val cfgInject: AdCfgInject)
