/*
 * Routes a project shortcut action can map to, with NONE for anything unrecognised.
 */
package com.zalsavan.editor

enum class ProjectShortcutRoute {
    NEW_PROJECT,
    OPEN_RECENT,
    NONE
}
