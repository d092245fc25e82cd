/*
 * Plain JUnit tests with no Android runtime for two top-level functions. projectShortcutRoute
 * turns an intent action into a route, and null or unknown actions give NONE.
 * shouldProcessLaunchIntent acts only on a fresh launch.
 */
package com.zalsavan.editor

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityKtTest {
    @Test
    fun shortcutActionsMapToRoutesAndAnythingElseToNone() {
        assertEquals(ProjectShortcutRoute.NEW_PROJECT, projectShortcutRoute("com.zalsavan.editor.action.NEW_PROJECT"))
        assertEquals(ProjectShortcutRoute.OPEN_RECENT, projectShortcutRoute("com.zalsavan.editor.action.OPEN_RECENT"))
        assertEquals(ProjectShortcutRoute.NONE, projectShortcutRoute(Intent.ACTION_MAIN))
        assertEquals(ProjectShortcutRoute.NONE, projectShortcutRoute(null))
    }

    @Test
    fun launchIntentActsOnlyOnAFreshLaunch() {
        assertTrue(shouldProcessLaunchIntent(isRecreation = false, intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK))
        assertFalse(shouldProcessLaunchIntent(isRecreation = true, intentFlags = 0))
        // A task brought back from history carries its old intent, so its action must not run
        // again.
        assertFalse(
            shouldProcessLaunchIntent(
                isRecreation = false,
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
            )
        )
    }
}
