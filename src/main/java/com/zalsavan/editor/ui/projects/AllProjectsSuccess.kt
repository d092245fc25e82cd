package com.zalsavan.editor.ui.projects

// Clears the failure and loading flags once a project list has been emitted.
internal suspend fun allProjectsSuccess(viewModel: ProjectListViewModel) {
    // Clears the failure flag too, so a successful emission replaces an earlier error.
    viewModel._loadFailed.value = false
    viewModel._isLoading.value = false
}
