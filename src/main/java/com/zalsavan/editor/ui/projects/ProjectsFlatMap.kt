/*
 * Builds the view model's project list flow and keeps its total count, loading and failure state
 * in step with each list the DAO emits.
 */
package com.zalsavan.editor.ui.projects

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach

// Each new trigger value restarts collection of the project list from the DAO.
@OptIn(ExperimentalCoroutinesApi::class)
internal fun ProjectListViewModel.allProjectsFor(refreshTrigger: Flow<Int>) =
    refreshTrigger.flatMapLatest {
        // distinctUntilChanged drops repeated identical lists, so the state updates run only on
        // real changes; catch ends this inner flow on error until the next trigger value starts a
        // new one.
        projectDao.getAllProjects()
            .distinctUntilChanged()
            .onEach { onAllProjectsEach(it) }
            .catch { onAllProjectsError(it) }
    }

internal fun ProjectListViewModel.onAllProjectsEach(it: List<*>) {
    _totalProjectCount.value = it.size
    _isLoading.value = false
}

internal fun ProjectListViewModel.onAllProjectsError(t: Throwable) {
    _isLoading.value = false
    _loadFailed.value = true
    android.util.Log.e("ClearCut", "Failed to load projects", t)
}
