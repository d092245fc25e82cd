/*
 * Holds fixed composable lambdas as object properties, so each is built once and the same instance
 * is handed to every caller. Two render into a Row slot, one into a Column slot and two into plain
 * slots. None reads state other than string resources and constants, so sharing one instance does
 * not change what they draw.
 */
package com.zalsavan.editor.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalsavan.editor.ClearCutApp
import com.zalsavan.editor.R
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutDialogIcon
import com.zalsavan.editor.ui.theme.ClearCutMetricPill

/**
 * Shared composable lambdas used by the settings screen.
 */
internal object ComposableSingletons {
    /**
     * The RowScope receiver means this can only be passed where a Row content slot is expected. It
     * shows the Piper system voice status text with a peach accent.
     */
    val lambda_68800205: @Composable RowScope.() -> Unit = {

        SettingsStatusBadge(
            text = stringResource(R.string.settings_piper_system_voice_status),
            accent = ClearCutAccents.peach
        )
    }

    /**
     * Draws the replay-tutorial action label as a sapphire metric pill inside a Row slot.
     */
    val lambda_1826571465: @Composable RowScope.() -> Unit = {

        ClearCutMetricPill(
            text = stringResource(R.string.settings_replay_tutorial_action),
            accent = ClearCutAccents.sapphire
        )
    }

    /**
     * Emits three info rows in order: version, engine and AI models. The version value comes from
     * ClearCutApp.VERSION, and the engine and AI model values come from fixed string resources
     * rather than runtime checks.
     */
    val lambda_1937091430: @Composable ColumnScope.() -> Unit = {

        SettingsInfo(
            icon = Icons.Default.Info,
            label = stringResource(R.string.settings_version),
            value = ClearCutApp.VERSION,
            accent = ClearCutAccents.sapphire
        )
        SettingsInfo(
            icon = Icons.Default.Movie,
            label = stringResource(R.string.settings_engine),
            value = stringResource(R.string.settings_engine_value),
            accent = ClearCutAccents.peach
        )
        SettingsInfo(
            icon = Icons.Default.AutoAwesome,
            label = stringResource(R.string.settings_ai_models),
            value = stringResource(R.string.settings_ai_models_value),
            accent = ClearCutAccents.mauve
        )
    }

    /**
     * With no receiver, this fits any plain composable slot. It shows a red delete dialog icon.
     */
    val lambda_247989901: @Composable () -> Unit = {

        ClearCutDialogIcon(
            icon = Icons.Default.Delete,
            accent = ClearCutAccents.red
        )
    }

    /**
     * Check icon fixed at 18 dp and tinted rosewater. Its null contentDescription marks it as
     * decorative to accessibility services, so nearby text has to carry the meaning.
     */
    val lambda_400185760: @Composable () -> Unit = {

        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = ClearCutAccents.rosewater
        )
    }
}
