/*
 * Collects this activity's window layout updates and mirrors tabletop posture into the given
 * Compose state, suspending while collection runs.
 */
package com.zalsavan.editor

import androidx.compose.runtime.MutableState

internal suspend fun MainActivity.collectTabletopPosture(
    isTabletopPosture: MutableState<Boolean>
) {
    androidx.window.layout.WindowInfoTracker.getOrCreate(this)
        .windowLayoutInfo(this)
        .collect { info ->
            // Tabletop: a horizontal fold that is half opened
            val isTabletop = info.displayFeatures
                .filterIsInstance<androidx.window.layout.FoldingFeature>()
                .any {
                    it.state == androidx.window.layout.FoldingFeature.State.HALF_OPENED &&
                        it.orientation ==
                        androidx.window.layout.FoldingFeature.Orientation.HORIZONTAL
                }
            // Set on every emission, so it turns false when no fold is half opened and horizontal,
            // including when there are no folds.
            isTabletopPosture.value = isTabletop
        }
}
