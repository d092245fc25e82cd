/*
 * Moves to the projects route while incoming documents are pending, unless the route is null or
 * already projects.
 */
package com.zalsavan.editor

import androidx.navigation.NavHostController

internal fun MainActivity.navigateToProjectsForIncomingDocuments(
    currentRoute: String?,
    navController: NavHostController
) {
    if (pendingIncomingDocuments.isNotEmpty() && currentRoute != null && currentRoute != "projects") {
        navController.navigate("projects") {
            // Pops entries above projects but keeps projects itself on the back stack.
            popUpTo("projects") { inclusive = false }
            launchSingleTop = true
        }
    }
}
