// Stand-in for the maker's start-up library (com.cssq.startover_lib): a page that runs a start-up
// task when the chain reaches it.
package com.cssq.startover_lib.taskchain.listener

import com.cssq.startover_lib.taskchain.TaskType

interface TaskChainListener {
    fun onTaskStart(type: TaskType)
}
