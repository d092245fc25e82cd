package com.zalsavan.editor.engine

import com.zalsavan.editor.model.AspectRatio

/** A project template the user keeps; its timeline is read with [TemplateManager.loadTemplateState]. */
data class UserTemplate(
    val id: String,
    val name: String,
    val createdAt: Long,
    val aspectRatio: AspectRatio
)

sealed interface TemplateStateLoadResult {
    data class Loaded(val state: AutoSaveState) : TemplateStateLoadResult
    data object Failed : TemplateStateLoadResult
}

/** What importing a `.clearcut-template` file gave. */
sealed interface TemplateImportResult {
    data class Success(val template: UserTemplate) : TemplateImportResult
    /** The file could not be opened or read. */
    data object Unreadable : TemplateImportResult
    /** The file is no template, or a damaged one. */
    data object Invalid : TemplateImportResult
    /** The file was written by a later version of the format. */
    data object NewerVersion : TemplateImportResult
    data object SaveFailed : TemplateImportResult
}
