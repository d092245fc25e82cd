/*
 * Pairs a restored auto-save state with the report of its restore.
 */
package com.zalsavan.editor.engine

data class RestoredProject(
    val state: AutoSaveState,
    val report: ProjectRestoreReport,
)
