/*
 * Moves to the projects route while incoming media is pending, skipping a null current route or
 * one already on projects.
 */
package com.zalsavan.editor

import androidx.navigation.NavHostController

internal fun MainActivity.navigateToProjectsForIncomingMedia(
    currentRoute: String?,
    navController: NavHostController
) {
    if (pendingIncomingMedia.isNotEmpty() && currentRoute != null && currentRoute != "projects") {
        navController.navigate("projects") {
            // Pops entries above projects but keeps projects itself on the back stack.
            popUpTo("projects") { inclusive = false }
            launchSingleTop = true
        }
    }
}
