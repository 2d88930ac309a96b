// Stand-in for the Pangle/CSJ ad SDK's feed ad type (not served): a type in the ad layer's
// signatures; no instance is ever made, as no ad is ever filled.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
