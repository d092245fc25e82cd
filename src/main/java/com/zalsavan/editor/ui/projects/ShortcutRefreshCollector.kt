package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.model.Project
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards each emitted project list to
 * [ProjectListViewModel.refreshDynamicShortcuts].
 */
private class ShortcutRefreshCollector(
    private val viewModel: ProjectListViewModel
) : FlowCollector<List<Project>> {
    /**
     * Runs once per emitted list, so every new project list also refreshes shortcuts.
     */
    override suspend fun emit(value: List<Project>) =
        viewModel.refreshDynamicShortcuts(value)
}
