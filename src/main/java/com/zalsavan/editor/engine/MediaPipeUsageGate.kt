package com.zalsavan.editor.engine

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The user's consent to MediaPipe (segmentation), kept as the consent version they agreed to;
 * consent to an older version counts as none.
 */
@Singleton
class MediaPipeUsageGate @Inject constructor(private val settingsRepository: SettingsRepository) {
    suspend fun hasConsent(): Boolean =
        settingsRepository.settings.first().mediaPipeConsentVersion >= CURRENT_CONSENT_VERSION

    suspend fun grantConsent() = settingsRepository.updateMediaPipeConsentVersion(CURRENT_CONSENT_VERSION)

    suspend fun revokeConsent() = settingsRepository.updateMediaPipeConsentVersion(0)

    companion object {
        const val CURRENT_CONSENT_VERSION = 1
    }
}
