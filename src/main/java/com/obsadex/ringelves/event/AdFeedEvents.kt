package com.obsadex.ringelves.event

/** Posted on EventBus to put the feed ads back in the lists. */
class AddAdStartFeed

/** Posted on EventBus to take the feed ads out of the lists. */
class RemoveAdStartFeed
