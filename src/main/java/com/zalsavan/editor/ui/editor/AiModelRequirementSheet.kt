/*
 * Shows a modal dialog that explains what an AI tool needs before it can run and routes the user's
 * choice back through callbacks. The requirement's availability picks the title, icon and accent,
 * body text and confirm action. The license, size and runtime location appear as icon rows
 * underneath. When the requirement asks for opt-in consent, a local checkbox state gates the
 * primary button, so the caller's onRun or onDownload can only fire after the box is ticked.
 * MetaRow and body are private helpers that build the detail rows and the availability-specific
 * paragraph.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.AiToolRequirements
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutDialogIcon
import com.zalsavan.editor.ui.theme.ClearCutPrimaryButton
import com.zalsavan.editor.ui.theme.ClearCutSecondaryButton
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Radius

/**
 * Reusable dialog surfaced when a user invokes an AI-tool-driven action.
 *
 * This sheet describes what's required (model + dependency + size + cloud vs
 * on-device) and lets the user either download the on-device model or
 * explicitly opt in to the cloud path — never silently.
 *
 * Backed by [AiToolRequirements.ToolRequirement].
 */
@Composable
fun AiModelRequirementSheet(
    requirement: AiToolRequirements.ToolRequirement,
    onDismiss: () -> Unit,
    onDownload: (AiToolRequirements.ToolRequirement) -> Unit,
    onRun: (AiToolRequirements.ToolRequirement) -> Unit,
    onReviewModels: () -> Unit = {}
) {
    // Theme colors are read from a composition local, so the dialog follows whatever ClearCut
    // palette the surrounding theme provides.
    val semanticColors = LocalClearCutColors.current
    // A `when` used as an expression must be exhaustive, so adding an availability state breaks
    // compilation here, in the icon choice below and in body until each one handles it.
    val title = when (requirement.availability) {
        AiToolRequirements.Availability.READY -> stringResource(R.string.ai_requirement_title_ready)
        AiToolRequirements.Availability.MODEL_DOWNLOAD_REQUIRED -> stringResource(R.string.ai_requirement_title_download)
        AiToolRequirements.Availability.DEPENDENCY_MISSING -> stringResource(R.string.ai_requirement_title_dependency)
        AiToolRequirements.Availability.CLOUD_OPT_IN -> stringResource(R.string.ai_requirement_title_cloud)
    }
    // Each state maps to an icon and accent pair that is passed to ClearCutDialogIcon in the icon
    // slot.
    val (icon, accent) = when (requirement.availability) {
        AiToolRequirements.Availability.READY ->
            Icons.Filled.Verified to ClearCutAccents.green
        AiToolRequirements.Availability.MODEL_DOWNLOAD_REQUIRED ->
            Icons.Filled.Download to ClearCutAccents.sky
        AiToolRequirements.Availability.DEPENDENCY_MISSING ->
            Icons.Filled.CloudOff to ClearCutAccents.peach
        AiToolRequirements.Availability.CLOUD_OPT_IN ->
            Icons.Filled.Cloud to ClearCutAccents.yellow
    }

    // Requirements that need opt-in consent keep the primary action
    // disabled until the user has checked the Checkbox below. The
    // consent state resets whenever the requirement changes.
    var consentChecked by remember(requirement) { mutableStateOf(false) }
    val needsConsent = requirement.requiresOptInConsent
    // Consent only gates the primary button. For example, needsConsent = true with the box
    // unchecked gives false, and ticking it gives true. When needsConsent is false, the button is
    // enabled regardless of the checkbox.
    val primaryEnabled = !needsConsent || consentChecked

    // Tapping outside the dialog or pressing back calls onDismiss, the same callback as the "not
    // now" button, so the caller sees one dismissal path.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            when (requirement.availability) {
                // This branch shows a secondary button instead of a primary one and ignores
                // primaryEnabled, so consent never blocks the route to reviewing models.
                AiToolRequirements.Availability.DEPENDENCY_MISSING -> {
                    // Nothing can run yet; offer to review the models instead.
                    ClearCutSecondaryButton(
                        text = stringResource(R.string.ai_requirement_review_models),
                        onClick = onReviewModels
                    )
                }
                else -> {
                    // READY and CLOUD_OPT_IN both call onRun, and only MODEL_DOWNLOAD_REQUIRED
                    // calls onDownload. The fallback pair exists only to make this inner `when`
                    // exhaustive, since the outer branch has already taken DEPENDENCY_MISSING.
                    val (label, action) = when (requirement.availability) {
                        AiToolRequirements.Availability.READY ->
                            stringResource(R.string.ai_requirement_use_action) to { onRun(requirement) }
                        AiToolRequirements.Availability.MODEL_DOWNLOAD_REQUIRED ->
                            stringResource(R.string.ai_requirement_download_action) to { onDownload(requirement) }
                        AiToolRequirements.Availability.CLOUD_OPT_IN ->
                            stringResource(R.string.ai_requirement_cloud_action) to { onRun(requirement) }
                        else -> "" to {}
                    }
                    // The action lambdas pass the same requirement back out, so the caller does
                    // not need to track which requirement opened the dialog.
                    ClearCutPrimaryButton(text = label, onClick = action, enabled = primaryEnabled)
                }
            }
        },
        dismissButton = {
            ClearCutSecondaryButton(
                text = stringResource(R.string.ai_requirement_not_now),
                onClick = onDismiss
            )
        },
        icon = { ClearCutDialogIcon(icon = icon, accent = accent) },
        title = {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                color = semanticColors.text
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // body() resolves the paragraph inside composition because stringResource can only
                // be called from a composable.
                Text(
                    text = body(requirement),
                    style = MaterialTheme.typography.bodyMedium,
                    color = semanticColors.subtext
                )
                // The license row is always shown, even when the requirement has no download.
                MetaRow(
                    icon = Icons.Filled.Verified,
                    label = stringResource(R.string.ai_requirement_license_format, requirement.license)
                )
                // The size row is hidden when estimatedBytes is zero or negative. It displays
                // sizeMb, though, so the test and the shown number come from different fields.
                if (requirement.estimatedBytes > 0) {
                    MetaRow(
                        icon = Icons.Filled.Download,
                        label = stringResource(R.string.ai_requirement_size_format, requirement.sizeMb)
                    )
                }
                // Any runtime other than ON_DEVICE falls through to the cloud icon and label.
                MetaRow(
                    icon = if (requirement.runtimeLocation == AiToolRequirements.Runtime.ON_DEVICE)
                        Icons.Filled.Verified
                    else Icons.Filled.Cloud,
                    label = stringResource(
                        if (requirement.runtimeLocation == AiToolRequirements.Runtime.ON_DEVICE)
                            R.string.ai_requirement_runtime_on_device
                        else R.string.ai_requirement_runtime_cloud
                    )
                )
                // The consent row appears only when the requirement demands it, which keeps it in
                // step with the primaryEnabled check above.
                if (needsConsent) {
                    Spacer(Modifier.height(4.dp))
                    // The Checkbox carries the checked/unchecked semantics;
                    // the Row is simply a layout container.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Checking or unchecking writes straight to consentChecked, which
                        // recomposes the dialog and re-evaluates primaryEnabled for the confirm
                        // button.
                        Checkbox(
                            checked = consentChecked,
                            onCheckedChange = { consentChecked = it },
                            colors = CheckboxDefaults.colors(
                                checkedColor = ClearCutAccents.mauve,
                                uncheckedColor = semanticColors.subtext,
                                checkmarkColor = semanticColors.text
                            )
                        )
                        Text(
                            text = stringResource(R.string.ai_requirement_consent_label),
                            modifier = Modifier.padding(start = 4.dp),
                            style = MaterialTheme.typography.bodySmall,
                            color = semanticColors.subtextStrong
                        )
                    }
                }
            }
        },
        shape = RoundedCornerShape(Radius.xxl),
        containerColor = semanticColors.panelHighest,
        titleContentColor = semanticColors.text,
        textContentColor = semanticColors.subtext
    )
}

/**
 * Draws one icon-and-label detail line in the subtext color. The icon has no content description
 * because the label text next to it carries the meaning for accessibility.
 */
@Composable
private fun MetaRow(icon: ImageVector, label: String) {
    val semanticColors = LocalClearCutColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp),
            tint = semanticColors.subtext
        )
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = semanticColors.subtext
        )
    }
}

/**
 * Picks the explanatory paragraph for each availability state. The download text formats in the
 * model name and sizeMb, the dependency and cloud texts take only the model name, and READY uses
 * fixed text.
 */
@Composable
private fun body(req: AiToolRequirements.ToolRequirement): String = when (req.availability) {
    AiToolRequirements.Availability.READY -> stringResource(R.string.ai_requirement_body_ready)
    AiToolRequirements.Availability.MODEL_DOWNLOAD_REQUIRED -> stringResource(
        R.string.ai_requirement_body_download_format,
        req.modelDisplayName,
        req.sizeMb
    )
    AiToolRequirements.Availability.DEPENDENCY_MISSING -> stringResource(
        R.string.ai_requirement_body_dependency,
        req.modelDisplayName
    )
    AiToolRequirements.Availability.CLOUD_OPT_IN -> stringResource(
        R.string.ai_requirement_body_cloud_format,
        req.modelDisplayName
    )
}
