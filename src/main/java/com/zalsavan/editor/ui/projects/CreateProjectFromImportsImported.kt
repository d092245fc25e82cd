/*
 * Passes incoming media items and their copied managed URIs to the view model's importer and
 * returns the resulting imported media list.
 */
package com.zalsavan.editor.ui.projects

import android.net.Uri
import com.zalsavan.editor.engine.IncomingMediaItem

internal suspend fun createProjectFromImportsImported(viewModel: ProjectListViewModel, incomingItems: List<IncomingMediaItem>, copiedManagedUris: List<Uri>): List<ProjectListViewModel.ImportedIncomingMedia> {
    return viewModel.importIncomingMediaItems(incomingItems, copiedManagedUris)
}
