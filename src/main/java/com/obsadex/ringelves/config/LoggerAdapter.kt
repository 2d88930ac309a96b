package com.obsadex.ringelves.config

import com.orhanobut.logger.a

internal class LoggerAdapter : a()
