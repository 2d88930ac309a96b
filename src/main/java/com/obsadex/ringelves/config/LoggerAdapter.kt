/*
 * Adds no overrides, so it logs exactly as AndroidLogAdapter; ConfigDelegate registers it with
 * Logger.
 */
package com.obsadex.ringelves.config

import com.orhanobut.logger.AndroidLogAdapter

internal class LoggerAdapter : AndroidLogAdapter()
