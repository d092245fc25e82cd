/*
 * Maps shortcut actions to project routes and decides whether a launch intent is handled,
 * rejecting activity recreations and relaunches from recents so that one intent acts only once.
 */
package com.zalsavan.editor

import android.content.Intent

/**
 * A null or unrecognised action yields NONE.
 */
fun projectShortcutRoute(action: String?): ProjectShortcutRoute = when (action) {
    "com.zalsavan.editor.action.NEW_PROJECT" -> ProjectShortcutRoute.NEW_PROJECT
    "com.zalsavan.editor.action.OPEN_RECENT" -> ProjectShortcutRoute.OPEN_RECENT
    else -> ProjectShortcutRoute.NONE
}

fun shouldProcessLaunchIntent(
    isRecreation: Boolean,
    intentFlags: Int
): Boolean = when {
    isRecreation -> false
    // Intents relaunched from recents must not be handled again
    (intentFlags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 -> false
    else -> true
}
