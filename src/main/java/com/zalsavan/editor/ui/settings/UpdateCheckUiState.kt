/*
 * Holds the update check's outcome. updateAvailable is true only when both a latest version and a
 * release link are present.
 */
package com.zalsavan.editor.ui.settings

data class UpdateCheckUiState(
    val isChecking: Boolean = false,
    val latestVersion: String? = null,
    val releaseUrl: String? = null,
    val message: String? = null,
    val isError: Boolean = false
) {
    val updateAvailable: Boolean
        get() = latestVersion != null && releaseUrl != null
}
