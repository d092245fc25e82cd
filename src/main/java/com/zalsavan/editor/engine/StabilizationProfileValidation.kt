/*
 * Holds one profile check's outcome: the accepted profile, the failure reason, the hash,
 * provenance and warnings.
 */
package com.zalsavan.editor.engine

import com.zalsavan.editor.model.StabilizationProfile

internal data class StabilizationProfileValidation(
    val profile: StabilizationProfile? = null,
    val failure: StabilizationProfileFailure = StabilizationProfileFailure.NONE,
    val schemaVersion: Int = 1,
    val contentHash: String? = null,
    val provenanceSource: String? = null,
    val warnings: List<String> = emptyList(),
    val reasonCode: String = failure.name
) {
    /**
     * Both conditions are needed because the defaults allow a null profile together with NONE.
     */
    val isValid: Boolean get() = profile != null && failure == StabilizationProfileFailure.NONE
}
