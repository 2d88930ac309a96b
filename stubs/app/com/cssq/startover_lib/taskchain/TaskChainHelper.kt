// Stand-in for the maker's start-up library (com.cssq.startover_lib): the chain of start-up tasks;
// it keeps which tasks the app has completed.
package com.cssq.startover_lib.taskchain

import androidx.fragment.app.FragmentActivity

object TaskChainHelper {
    private val completed = mutableSetOf<TaskType>()

    fun completeTask(activity: FragmentActivity, type: TaskType) {
        completed += type
    }
}
