package com.zalsavan.editor.engine

/**
 * Elements that were dropped while restoring a project.
 */
data class ProjectRestoreReport(
    val dropped: List<DroppedElement> = emptyList()
) {
    /** True when the restored project is missing at least one element. */
    val isPartial: Boolean get() = dropped.isNotEmpty()

    /** Count of dropped elements keyed by their human label, largest first. */
    fun countsByKind(): List<Pair<String, Int>> =
        dropped.groupingBy { it.kind }.eachCount()
            .toList()
            .sortedByDescending { it.second }

    /**
     * Count of dropped elements keyed by their [RestoreElementKind], largest first.
     */
    fun countsByRestoreKind(): List<Pair<RestoreElementKind, Int>> =
        dropped.groupingBy { it.kindKey }.eachCount()
            .toList()
            .sortedByDescending { it.second }

    /**
     * One-line summary such as "2 clips, 1 track", built from the
     * human labels of [countsByKind].
     */
    fun summary(): String =
        countsByKind().joinToString { (kind, count) -> "$count $kind" }

    /**
     * Because this is a data class, any report built with an empty list equals EMPTY under ==,
     * though not by identity. For EMPTY, isPartial is false and summary() returns an empty string.
     */
    companion object {
        /** Shared report with no dropped elements. */
        val EMPTY: ProjectRestoreReport = ProjectRestoreReport()
    }
}
