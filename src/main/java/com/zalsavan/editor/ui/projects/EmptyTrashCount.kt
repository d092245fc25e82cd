/*
 * Calls purgeTrashedProjects with retentionMs set to Long.MAX_VALUE and returns the Int it
 * reports.
 */
package com.zalsavan.editor.ui.projects

import kotlinx.coroutines.CoroutineScope

internal class EmptyTrashCount(private val viewModel: ProjectListViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): Int =
        viewModel.purgeTrashedProjects(retentionMs = Long.MAX_VALUE)
}
