/*
 * Opens a system chooser for the given share intent, using a title from a string resource. It then
 * shows a toast naming the exported profile.
 */
package com.zalsavan.editor.ui.editor

import android.content.Intent

import com.zalsavan.editor.R
import com.zalsavan.editor.model.StabilizationProfile

internal class StabilizationProfileExport(
    private val delegate: AiToolsDelegate,
    private val shareIntent: Intent,
    private val profile: StabilizationProfile,
) {
    operator fun invoke() {
        // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the application
        // context instead of from an Activity.
        delegate.appContext.startActivity(
            Intent.createChooser(
                shareIntent,
                delegate.text(R.string.ai_stabilization_profile_share_title),
            ).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK,
            ),
        )
        delegate.showToast(
            delegate.text(
                R.string.ai_stabilization_profile_exported,
                profile.name,
            ),
        )
    }
}
