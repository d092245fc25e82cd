/*
 * Data moves from the launch intent into the pending fields and then into the composed UI.
 * onCreate reads the intent only when shouldProcessLaunchIntent allows it. Route-keyed
 * LaunchedEffects then navigate toward the screen a pending value needs. The home screen's
 * callbacks reset the values once they are handled. The open-recent shortcut looks up its project
 * in a coroutine and then sets pendingEditorOpen, which triggers navigation later.
 */
package com.zalsavan.editor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.zalsavan.editor.engine.IncomingDocumentItem
import com.zalsavan.editor.engine.IncomingMediaItem
import com.zalsavan.editor.engine.IncomingMediaKind
import com.zalsavan.editor.engine.SettingsRepository
import com.zalsavan.editor.engine.db.ProjectDao
import com.zalsavan.editor.ui.editor.CaptionCutEditorScreen
import com.zalsavan.editor.ui.projects.CaptionCutHomeScreen
import com.zalsavan.editor.ui.settings.SettingsScreen
import com.zalsavan.editor.ui.theme.ClearCutTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The one activity. Its content is a NavHost whose start route "projects" is the drafts home;
 * "editor/{projectId}?expectRecovery={expectRecovery}" opens a project. Launcher shortcuts and
 * shared media are read from the launch intent into the pending values below, which the nav host
 * and the home screen act on and clear.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Set from Hilt_MainActivity's context-available hook, which runs before the body of onCreate
     * below continues.
     */
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var projectDao: ProjectDao

    /**
     * Compose state, so setting it from the home callback or the open-recent coroutine reruns the
     * LaunchedEffect keyed on it.
     */
    internal var pendingEditorOpen by mutableStateOf<PendingEditorOpen?>(null)

    // Read when the home composes; clearing them does not recompose it, so a message the home
    // shows for them is not cut short.
    internal var pendingIncomingMedia: List<IncomingMediaItem> = emptyList()
    /**
     * Like the media list: a plain field rather than state, read when the home screen composes.
     */
    internal var pendingIncomingDocuments: List<IncomingDocumentItem> = emptyList()
    /**
     * Set by the new-project shortcut; the home screen clears it through onNewProjectOpened.
     */
    internal var pendingNewProjectShortcut = false

    /** Whether the device stands in tabletop posture (a half-opened horizontal fold), kept while the activity is started. */
    internal val isTabletopPosture = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whether the state is being restored and the intent flags decide whether the intent is
        // acted on. This keeps a recreated activity from queuing the same shortcut or share again.
        if (shouldProcessLaunchIntent(savedInstanceState != null, intent.flags)) handleLaunchIntent(intent)
        // repeatOnLifecycle cancels the collection on stop and restarts it on start. While the
        // activity is stopped, isTabletopPosture keeps its last value.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { collectTabletopPosture(isTabletopPosture) } }
        setContent {
            ClearCutTheme {
                val navController = rememberNavController()
                val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
                // Keyed on both the route and the request, so a request that cannot be served on
                // the current route is tried again when the route changes.
                LaunchedEffect(currentRoute, pendingEditorOpen) { navigateToPendingEditor(currentRoute, navController) }
                // Keyed only on the route: the three helpers run in this order each time the
                // destination changes.
                LaunchedEffect(currentRoute) {
                    navigateToProjectsForNewProjectShortcut(currentRoute, navController)
                    navigateToProjectsForIncomingMedia(currentRoute, navController)
                    navigateToProjectsForIncomingDocuments(currentRoute, navController)
                }
                NavHost(navController, startDestination = "projects") {
                    composable("projects") {
                        // Selecting a project only records a request; the LaunchedEffect above
                        // turns it into navigation. Each on…Handled callback empties its list so
                        // the import is not offered twice.
                        CaptionCutHomeScreen(
                            onProjectSelected = { pendingEditorOpen = PendingEditorOpen(it, expectRecovery = false) },
                            openNewProject = pendingNewProjectShortcut,
                            onNewProjectOpened = { pendingNewProjectShortcut = false },
                            pendingImportItems = pendingIncomingMedia,
                            onPendingImportHandled = { pendingIncomingMedia = emptyList() },
                            pendingDocumentItems = pendingIncomingDocuments,
                            onPendingDocumentImportHandled = { pendingIncomingDocuments = emptyList() },
                            onOpenSettings = { navController.navigate("settings") { launchSingleTop = true } }
                        )
                    }
                    // Back pops to the previous entry, normally the drafts home.
                    composable("settings") { SettingsScreen(onBack = { navController.popBackStack() }) }
                    // expectRecovery is an optional query argument defaulting to false. For
                    // example, "editor/p1" gives projectId "p1" and expectRecovery false, while
                    // "editor/p1?expectRecovery=true" gives true.
                    composable(
                        "editor/{projectId}?expectRecovery={expectRecovery}",
                        arguments = listOf(
                            navArgument("projectId") { type = NavType.StringType },
                            navArgument("expectRecovery") { type = NavType.BoolType; defaultValue = false }
                        )
                    ) {
                        // Back pops the editor entry and returns to the screen beneath it.
                        CaptionCutEditorScreen(onBack = { navController.popBackStack() })
                    }
                }
            }
        }
    }

    /**
     * Shortcut actions are matched first. Shared content is considered only when no shortcut
     * matches and the action is ACTION_SEND or ACTION_SEND_MULTIPLE.
     */
    private fun handleLaunchIntent(intent: Intent) {
        when (projectShortcutRoute(intent.action)) {
            ProjectShortcutRoute.NEW_PROJECT -> pendingNewProjectShortcut = true
            // The lookup runs in a coroutine; if it finds no project, nothing is queued and the
            // home screen stays.
            ProjectShortcutRoute.OPEN_RECENT -> lifecycleScope.launch {
                launchIncomingIntentWork {
                    findMostRecentProjectId()?.let { pendingEditorOpen = PendingEditorOpen(it, expectRecovery = false) }
                }
            }
            ProjectShortcutRoute.NONE -> if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE) {
                // The same intent is split into a media list and a documents list, and the home
                // screen receives each separately.
                pendingIncomingMedia = readableMediaItemsFromMediaIntent(intent)
                pendingIncomingDocuments = readableDocumentItemsFromMediaIntent(intent)
            }
        }
    }

    /**
     * Keeps only URIs whose MIME type IncomingMediaKind recognizes; all others are dropped from
     * this list.
     */
    internal fun readableIncomingMediaItems(intent: Intent): List<IncomingMediaItem> =
        readableIncomingUris(intent).mapNotNull { (uri, type) ->
            IncomingMediaKind.fromMimeType(type)?.let { IncomingMediaItem(uri, it) }
        }

    /**
     * The complement of readableIncomingMediaItems: a URI whose type is unrecognized or null
     * becomes a document with that type as is. Both methods call readableIncomingUris, so each
     * opens every stream again.
     */
    internal fun readableIncomingDocumentItems(intent: Intent): List<IncomingDocumentItem> =
        readableIncomingUris(intent).filter { IncomingMediaKind.fromMimeType(it.second) == null }
            .map { (uri, type) -> IncomingDocumentItem(uri, type) }

    /**
     * The streams an intent carries (EXTRA_STREAM, its clip data, or its data URI) that can be
     * opened, each with its MIME type: the content resolver's, else the intent's own type.
     */
    private fun readableIncomingUris(intent: Intent): List<Pair<Uri, String?>> {
        // Sources are collected in order: single EXTRA_STREAM, EXTRA_STREAM list, clip items, then
        // the data URI. distinct keeps the first occurrence, so a URI sent both as EXTRA_STREAM
        // and as a clip item appears once.
        val uris = buildList {
            IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let(::add)
            IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)?.let(::addAll)
            // mapNotNullTo skips clip items that carry no URI, such as text-only items.
            intent.clipData?.let { clip -> (0 until clip.itemCount).mapNotNullTo(this) { clip.getItemAt(it).uri } }
            intent.data?.let(::add)
        }.distinct()
        // Each stream is opened and closed at once to test access. A null stream or any exception,
        // such as a missing permission, counts as unreadable and drops the URI.
        return uris.filter { uri ->
            runCatching { contentResolver.openInputStream(uri)?.use { true } ?: false }.getOrDefault(false)
        }.map { uri -> uri to (contentResolver.getType(uri) ?: intent.type) }
    }
}
