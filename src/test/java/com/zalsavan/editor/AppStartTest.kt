/*
 * Robolectric tests that start MainActivity. One checks the first screen and the app's worker
 * factory wiring; the other feeds fold states through the window-layout test publisher and reads
 * the activity's tabletop flag after each.
 */
package com.zalsavan.editor

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.window.layout.FoldingFeature
import androidx.window.testing.layout.FoldingFeature
import androidx.window.testing.layout.TestWindowLayoutInfo
import androidx.window.testing.layout.WindowLayoutInfoPublisherRule
import androidx.work.WorkManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val foldPublisher = WindowLayoutInfoPublisherRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The fold publisher is the outer rule, so its fake window layout is in place before the
     * compose rule launches the activity and stays until after it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(foldPublisher).around(compose)

    @Test
    fun launcherStartShowsTheEmptyDraftsHome() {
        // Polls for up to 5,000 ms, since the empty-drafts text need not be on the first frame.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("No drafts yet").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Import video").assertExists()
        val app = ApplicationProvider.getApplicationContext<ClearCutApp>()
        // Identity check: the configuration WorkManager reads must carry the app's own factory
        // instance, and the getInstance call after it must return without throwing.
        assertTrue(app.workManagerConfiguration.workerFactory === app.workerFactory)
        WorkManager.getInstance(app)
    }

    @Test
    fun onlyAHalfOpenedHorizontalFoldIsTheTabletopPosture() {
        fun publish(state: FoldingFeature.State, orientation: FoldingFeature.Orientation): Boolean {
            foldPublisher.overrideWindowLayoutInfo(TestWindowLayoutInfo(listOf(FoldingFeature(compose.activity, state = state, orientation = orientation))))
            compose.waitForIdle()
            return compose.activity.isTabletopPosture.value
        }
        assertTrue(publish(FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.HORIZONTAL))
        assertFalse(publish(FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.VERTICAL))
        // Going back to horizontal after a vertical fold shows the flag is recomputed on each
        // layout change rather than kept from the first one.
        assertTrue(publish(FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.HORIZONTAL))
        assertFalse(publish(FoldingFeature.State.FLAT, FoldingFeature.Orientation.HORIZONTAL))
    }
}
