// Stand-in for the maker's start-up library (com.cssq.startover_lib): the start-up tasks.
package com.cssq.startover_lib.taskchain

enum class TaskType {
    PRIVACY
}
