package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Says what a document shared with the app is ([preview]) and imports it once confirmed
 * ([commit]). Project templates (`.clearcut-template` files) are the documents it imports, through
 * [TemplateManager]; anything else is previewed as unsupported.
 */
@Singleton
class IncomingDocumentImportRouter @Inject constructor(
    @ApplicationContext context: Context,
    private val templateManager: TemplateManager,
    effectShareEngine: EffectShareEngine,
    timelineImportEngine: TimelineImportEngine,
    stylePackManager: StylePackManager,
    stabilizationProfileManager: StabilizationProfileManager
) {
    suspend fun preview(item: IncomingDocumentItem): IncomingDocumentImportPreview =
        when (val read = templateManager.previewTemplateFromUri(item.uri)) {
            is TemplateImportResult.Success -> IncomingDocumentImportPreview(item, IncomingDocumentKind.TEMPLATE, read.template.name)
            else -> IncomingDocumentImportPreview(item, IncomingDocumentKind.UNSUPPORTED)
        }

    /** Imports [item]; the preview it returns says what it was and whether it is now kept. */
    suspend fun commit(item: IncomingDocumentItem): IncomingDocumentImportPreview =
        when (val imported = templateManager.importTemplateFromUriDetailed(item.uri)) {
            is TemplateImportResult.Success ->
                IncomingDocumentImportPreview(item, IncomingDocumentKind.TEMPLATE, imported.template.name, imported = true)
            else -> IncomingDocumentImportPreview(item, IncomingDocumentKind.UNSUPPORTED)
        }
}

enum class IncomingDocumentKind { TEMPLATE, UNSUPPORTED }

/** What an incoming document is ([title] is the name it carries) and, after a commit, whether it was imported. */
data class IncomingDocumentImportPreview(
    val item: IncomingDocumentItem,
    val kind: IncomingDocumentKind,
    val title: String? = null,
    val imported: Boolean = false
)
