/*
 * Handles a failed project query: logs the error, sets the failure flag and clears the loading
 * flag.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.AppLog
import com.zalsavan.editor.model.Project
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun allProjectsCatch(viewModel: ProjectListViewModel, collector: FlowCollector<List<Project>>, error: Throwable) {
    AppLog.e("ProjectListViewModel", "Project query failed", error)
    viewModel._loadFailed.value = true
    viewModel._isLoading.value = false
    // Collectors get an empty list in place of the error.
    collector.emit(emptyList())
}
