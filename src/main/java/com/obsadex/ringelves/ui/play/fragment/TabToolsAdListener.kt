/*
 * Implements the ad show callback used when the tools tab displays its feed ad.
 */
package com.obsadex.ringelves.ui.play.fragment

import com.obsadex.ringelves.pangle.FeedAdLoader

class TabToolsAdListener : FeedAdLoader.AdShowListener
