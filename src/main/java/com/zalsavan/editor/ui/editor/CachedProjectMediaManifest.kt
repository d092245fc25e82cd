/*
 * Pairs a list of project media assets with a string key.
 */
package com.zalsavan.editor.ui.editor

import com.zalsavan.editor.engine.ProjectMediaAsset

private data class CachedProjectMediaManifest(
    val key: String,
    val mediaAssets: List<ProjectMediaAsset>
)
