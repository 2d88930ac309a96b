/*
 * A view model with no members of its own, typed to RingRepository through BaseViewModel.
 */
package com.obsadex.ringelves.ui.play.viewmodel

import com.obsadex.ringelves.repository.RingRepository
import com.cssq.base.base.BaseViewModel

class SetVideoRingViewModel : BaseViewModel<RingRepository>()
