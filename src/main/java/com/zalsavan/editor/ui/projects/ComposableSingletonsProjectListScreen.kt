/*
 * Defines the fixed pieces of project list screen UI as top-level composable lambdas: button
 * labels, dialog icons and titles, search field decorations, a loading spinner, and project menu
 * entries. Each value is built once when the file is first used, so a screen that passes one as a
 * slot gets the same lambda instance on every recomposition. Strings, theme colors and typography
 * are read only when a lambda runs, so the output follows the current locale and theme. Values
 * typed with a RowScope receiver fit row-based content slots such as Material 3 button content;
 * the others take no receiver.
 */
package com.zalsavan.editor.ui.projects

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutDialogIcon
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Spacing

/**
 * Composable content slots used by the project list screen.
 */
internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.retry))
}

/**
 * Has the same icon and red accent as deleteForeverDialogIcon, but it is a separate value, so a
 * change to one does not change the other.
 */
internal val emptyTrashDialogIcon: @Composable () -> Unit = {
    ClearCutDialogIcon(icon = Icons.Default.DeleteForever, accent = ClearCutAccents.red)
}

/**
 * Uses the theme's text color and titleLarge, like the other dialog titles in this file, so the
 * dialog titles look the same.
 */
internal val emptyTrashDialogTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.trash_empty_confirm_title),
        color = LocalClearCutColors.current.text,
        style = MaterialTheme.typography.titleLarge
    )
}

internal val deleteForeverDialogIcon: @Composable () -> Unit = {
    ClearCutDialogIcon(icon = Icons.Default.DeleteForever, accent = ClearCutAccents.red)
}

internal val deleteForeverDialogTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.trash_delete_forever_title),
        color = LocalClearCutColors.current.text,
        style = MaterialTheme.typography.titleLarge
    )
}

/**
 * The RowScope receiver means this label is meant to be the content of a button.
 */
internal val documentImportConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.project_document_import_confirm))
}

internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.close))
}

/**
 * Uses bodyMedium with no explicit color, so the hosting text field decides the placeholder color.
 */
internal val searchPlaceholder: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.projects_search_placeholder),
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Has a content description so screen readers announce the search field's icon. The 20dp size is
 * slightly larger than the 18dp menu icons.
 */
internal val searchLeadingIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = stringResource(R.string.projects_search),
        modifier = Modifier.size(20.dp),
        tint = LocalClearCutColors.current.subtext
    )
}

/**
 * Padding is applied before size, so the spinner draws at 20dp inside a 40dp square (10 + 20 +
 * 10). That keeps the spinner the same size as a 40dp slot it replaces.
 */
internal val loadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier
            .padding(10.dp)
            .size(20.dp),
        color = ClearCutAccents.mauve,
        strokeWidth = 2.dp
    )
}

/**
 * The label and renameMenuIcon's content description use the same string resource.
 */
internal val renameMenuText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.projects_rename), color = LocalClearCutColors.current.text)
}

internal val renameMenuIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = stringResource(R.string.projects_rename),
        modifier = Modifier.size(18.dp),
        tint = LocalClearCutColors.current.subtext
    )
}

internal val duplicateMenuText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.projects_duplicate),
        color = LocalClearCutColors.current.text
    )
}

/**
 * Unlike the rename entry, the content description uses its own cd_ string rather than the visible
 * menu label.
 */
internal val duplicateMenuIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = stringResource(R.string.cd_duplicate_project),
        modifier = Modifier.size(18.dp),
        tint = LocalClearCutColors.current.subtext
    )
}

/**
 * The red accent replaces the theme text color to mark this entry as destructive. deleteMenuIcon
 * matches it.
 */
internal val deleteMenuText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.projects_delete),
        color = ClearCutAccents.red
    )
}

internal val deleteMenuIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = stringResource(R.string.cd_delete_project),
        modifier = Modifier.size(18.dp),
        tint = ClearCutAccents.red
    )
}

internal val renameDialogIcon: @Composable () -> Unit = {
    ClearCutDialogIcon(icon = Icons.Default.Edit, accent = ClearCutAccents.rosewater)
}

internal val renameDialogTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.projects_rename_title),
        color = LocalClearCutColors.current.text,
        style = MaterialTheme.typography.titleLarge
    )
}

/**
 * Drawn in the theme's overlayStrong color rather than the main text color, so it reads as
 * secondary to the dialog title.
 */
internal val renameHint: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.projects_rename_hint),
        color = LocalClearCutColors.current.overlayStrong
    )
}

/**
 * The null content description marks the icon as decorative. Padding before size gives an 18dp
 * glyph inside an area Spacing.sm larger on each side.
 */
internal val emptyTrashIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.DeleteSweep,
        contentDescription = null,
        modifier = Modifier
            .padding(Spacing.sm)
            .size(18.dp),
        tint = ClearCutAccents.red
    )
}

internal val emptyTrashButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.trash_empty_button),
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * Laid out like emptyTrashIcon, with the same padding, size and red tint, but uses the outline
 * delete glyph.
 */
internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.DeleteOutline,
        contentDescription = null,
        modifier = Modifier
            .padding(Spacing.sm)
            .size(18.dp),
        tint = ClearCutAccents.red
    )
}
