package com.zalsavan.editor

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launcherStartShowsTheEmptyDraftsHome() {
        compose.waitUntil(5_000) { compose.onAllNodesWithText("No drafts yet").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Import video").assertExists()
        val app = ApplicationProvider.getApplicationContext<ClearCutApp>()
        assertTrue(app.workManagerConfiguration.workerFactory === app.workerFactory)
        WorkManager.getInstance(app)
    }
}
