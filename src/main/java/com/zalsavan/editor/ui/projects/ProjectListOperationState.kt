/*
 * Describes a project-list operation; unless given, id is the device uptime in milliseconds at
 * construction.
 */
package com.zalsavan.editor.ui.projects

import android.os.SystemClock

data class ProjectListOperationState(
    val id: Long = SystemClock.uptimeMillis(),
    val title: String,
    val description: String
)
