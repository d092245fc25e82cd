/*
 * Moves to projects when the new project shortcut flag is set, unless the route is null or already
 * projects.
 */
package com.zalsavan.editor

import androidx.navigation.NavHostController

internal fun MainActivity.navigateToProjectsForNewProjectShortcut(
    currentRoute: String?,
    navController: NavHostController
) {
    if (pendingNewProjectShortcut && currentRoute != null && currentRoute != "projects") {
        navController.navigate("projects") {
            popUpTo("projects") { inclusive = false }
            // Reuses a projects entry already on top instead of adding a duplicate.
            launchSingleTop = true
        }
    }
}
