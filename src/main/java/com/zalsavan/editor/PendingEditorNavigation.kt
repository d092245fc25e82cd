/*
 * Opens the editor for a queued project once the nav host reports a route, URI-encoding the
 * project id and clearing the queue only after the navigate call.
 */
package com.zalsavan.editor

import android.net.Uri

import androidx.navigation.NavHostController

internal suspend fun MainActivity.navigateToPendingEditor(
    currentRoute: String?,
    navController: NavHostController
) {
    val pending = pendingEditorOpen ?: return
    // Wait until the nav host reports a route before navigating
    if (currentRoute == null) return
    navController.navigate("editor/${Uri.encode(pending.projectId)}?expectRecovery=${pending.expectRecovery}") {
        launchSingleTop = true
    }
    pendingEditorOpen = null
}
