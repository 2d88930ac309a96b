/*
 * Exposes RingApiService's members under a repository type, adding nothing.
 */
package com.obsadex.ringelves.repository

import com.obsadex.ringelves.repository.net.RingApiService

class RingRepository : RingApiService()
