/*
 * Holds compile-time string constants that name UI elements for lookup by tag, grouped by screen
 * or panel under dot-separated namespaces such as "settings." or "timeline.". Each value is const,
 * so it can be used wherever a constant expression is required. The values must stay distinct from
 * one another, and changing one changes the exact string any lookup has to match.
 */
package com.zalsavan.editor.ui

object ClearCutTestTags {
    const val PROJECTS_SCREEN = "projects.screen"
    const val PROJECTS_SETTINGS = "projects.settings"
    const val PROJECTS_TEMPLATES = "projects.templates"
    const val PROJECTS_CREATE_PROJECT = "projects.createProject"
    /**
     * Ends in a dot so that a per-card suffix can be appended to build a distinct tag for each
     * project card; the other PREFIX constants follow the same pattern.
     */
    const val PROJECT_CARD_PREFIX = "projects.card."

    const val SETTINGS_SCREEN = "settings.screen"
    const val SETTINGS_BACK = "settings.back"
    const val SETTINGS_PRIVACY_DASHBOARD = "settings.privacy.dashboard"
    const val SETTINGS_PRIVACY_OPEN = "settings.privacy.open"
    const val SETTINGS_PRIVACY_CLOSE = "settings.privacy.close"
    const val SETTINGS_REPLAY_TUTORIAL = "settings.replayTutorial"
    const val SETTINGS_LICENSES_OPEN = "settings.licenses.open"
    const val SETTINGS_LICENSES_DIALOG = "settings.licenses.dialog"
    const val SETTINGS_LICENSES_CLOSE = "settings.licenses.close"

    const val TUTORIAL_SCREEN = "tutorial.screen"
    const val TUTORIAL_SKIP = "tutorial.skip"

    const val EDITOR_SCREEN = "editor.screen"
    const val EDITOR_DESKTOP_SIDEBAR = "editor.desktopSidebar"
    const val EDITOR_BACK = "editor.back"
    const val EDITOR_EXPORT = "editor.export"
    const val EDITOR_TOOL_TAB_PREFIX = "editor.toolTab."
    const val EDITOR_TOOL_ACTION_LIST = "editor.toolActionList"
    const val EDITOR_TOOL_ACTION_PREFIX = "editor.toolAction."

    const val TEMPLATE_SHEET = "templates.sheet"
    const val TEMPLATE_BLANK = "templates.blank"
    const val TEMPLATE_GRID = "templates.grid"

    const val MEDIA_PICKER_SHEET = "mediaPicker.sheet"
    const val MEDIA_PICKER_CLOSE = "mediaPicker.close"

    const val EXPORT_SHEET = "export.sheet"
    const val EXPORT_PRIMARY_ACTION = "export.primaryAction"
    const val EXPORT_CLOSE = "export.close"

    const val BATCH_EXPORT_PANEL = "batchExport.panel"
    const val BATCH_EXPORT_CLOSE = "batchExport.close"

    const val MEDIA_MANAGER_PANEL = "mediaManager.panel"
    const val MEDIA_MANAGER_CLOSE = "mediaManager.close"

    const val TIMELINE_CLIP_PREFIX = "timeline.clip."
    const val TIMELINE_DELETE = "timeline.delete"
    const val TIMELINE_SPLIT = "timeline.split"
    const val TIMELINE_TRIM_START = "timeline.trimStart"
    const val TIMELINE_TRIM_END = "timeline.trimEnd"
    /**
     * Undo and redo keep the "editor." namespace even though they are listed among the timeline
     * tags.
     */
    const val EDITOR_UNDO = "editor.undo"
    const val EDITOR_REDO = "editor.redo"
    const val EDITOR_COMPOUND_BREADCRUMB = "editor.compoundBreadcrumb"
    const val EDITOR_EMPTY_ADD_MEDIA = "editor.emptyAddMedia"
    const val TRACK_OFFSET_INPUT = "timeline.track.offset.input"
    /**
     * This value starts with TIMELINE_CLIP_PREFIX, so a search for tags beginning with that prefix
     * also matches this input.
     */
    const val CLIP_AUDIO_SYNC_OFFSET_INPUT = "timeline.clip.audio-sync-offset.input"
}
