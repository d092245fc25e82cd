/*
 * Renders a text-to-speech panel where the user types a script, picks a voice style, and passes
 * the trimmed script and style to caller-supplied preview or synthesize callbacks. TtsPanel holds
 * only two pieces of local state, the raw script text and the selected style, both kept across
 * recomposition with remember. Availability and whether synthesis is running come in as
 * parameters, so the caller decides when generation starts and ends. When unavailable, only a
 * notice card is drawn. Otherwise three cards follow: script entry, a grid of VoiceStyleCard
 * items, and delivery details with TtsPreviewButton and TtsGenerateButton.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.engine.TtsEngine
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.ClearCutSemanticColors
import com.zalsavan.editor.ui.theme.LocalClearCutColors

/** Maximum script length accepted by the panel. */
private const val TTS_MAX_CHARS = 2000

/**
 * Text-to-Speech panel: script entry, voice style selection, preview and generation.
 */
@Composable
fun TtsPanel(
    isAvailable: Boolean,
    isSynthesizing: Boolean,
    onSynthesize: (String, TtsEngine.VoiceStyle) -> Unit,
    onPreview: (text: String, style: TtsEngine.VoiceStyle) -> Unit,
    onStopPreview: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = LocalClearCutColors.current
    // Raw script as typed, untrimmed, capped at TTS_MAX_CHARS by the field's onValueChange; the
    // panel starts empty each time it enters composition.
    var text by remember { mutableStateOf("") }
    // The selected style starts as NARRATOR and drives the highlighted card, the style pill and
    // the speed and pitch pills.
    var selectedStyle by remember { mutableStateOf(TtsEngine.VoiceStyle.NARRATOR) }
    // Trimmed text is what both callbacks receive and what the character pill counts, so
    // surrounding whitespace is never sent. For "  hi  ", the pill shows 2 while the field counter
    // shows 6.
    val trimmedText = text.trim()
    // True only when the script has a non-whitespace character; it gates the clear button, the
    // empty hint and both action buttons.
    val canUse = trimmedText.isNotEmpty()

    val title = androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_title)
    val subtitle = androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_subtitle)
    val closeDescription = androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_close_cd)
    // The close lambda calls onStopPreview before onClose, so a running preview is stopped when
    // the panel is dismissed. It is remembered on both callbacks so a new lambda is built only
    // when either changes.
    PremiumEditorPanel(
        title = title,
        subtitle = subtitle,
        icon = Icons.Default.RecordVoiceOver,
        accent = ClearCutAccents.mauve,
        onClose = remember(onStopPreview, onClose) { { onStopPreview(); onClose() } },
        modifier = modifier.heightIn(max = 560.dp),
        showClose = true,
        closeContentDescription = closeDescription,
        controls = {
            if (canUse) {
                // The clear button shows only when canUse is true, so a whitespace-only script has
                // no clear button even though the field is not empty. Its remembered lambda writes
                // through the state delegate, so it needs no keys.
                val clearTtsClearCd = androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_clear_cd)
                PremiumPanelIconButton(
                    icon = Icons.Default.Clear,
                    contentDescription = clearTtsClearCd,
                    onClick = remember { { text = "" } },
                    accent = ClearCutAccents.red
                )
            }
        }
    ) {
        // When the engine is unavailable this notice replaces the whole panel body, so no input,
        // style or action controls are composed.
        if (!isAvailable) {
            PremiumPanelCard(accent = ClearCutAccents.red) {
                Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_unavailable_title), color = palette.text, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_not_available), color = palette.subtext, style = MaterialTheme.typography.bodyMedium)
            }
        } else {
            PremiumPanelCard(accent = ClearCutAccents.mauve) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The status pill follows isSynthesizing from the caller: peach "generating"
                    // while true, green "ready" otherwise.
                    PremiumPanelPill(
                        text = if (isSynthesizing) {
                            androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_status_generating)
                        } else {
                            androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_status_ready)
                        },
                        color = if (isSynthesizing) ClearCutAccents.peach else ClearCutAccents.green
                    )
                    PremiumPanelPill(selectedStyle.displayName, ClearCutAccents.sapphire)
                    // The count uses trimmedText.length, not text.length, so it can be lower than
                    // the field's own counter below.
                    PremiumPanelPill(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_chars_format, trimmedText.length), ClearCutAccents.yellow)
                }

                Spacer(Modifier.height(12.dp))
                Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_script_title), color = ClearCutAccents.rosewater, style = MaterialTheme.typography.labelLarge)
                Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_script_description), color = palette.subtext, style = MaterialTheme.typography.bodyMedium)

                // The input keeps at most TTS_MAX_CHARS characters. A paste that would make it
                // 2500 long keeps only the first 2000. The counter turns peach at the limit;
                // because of the cap, it can only reach exactly 2000. maxLines = 6 limits the
                // visible lines, not the length.
                OutlinedTextField(
                    value = text,
                    // Cap input at TTS_MAX_CHARS characters.
                    onValueChange = androidx.compose.runtime.remember { { input: String -> text = if (input.length <= TTS_MAX_CHARS) input else input.take(TTS_MAX_CHARS) } },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 180.dp),
                    placeholder = { Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_enter_text), color = palette.overlay) },
                    supportingText = {
                        Text(
                            "${text.length} / $TTS_MAX_CHARS",
                            color = if (text.length >= TTS_MAX_CHARS) ClearCutAccents.peach else palette.subtext,
                            style = MaterialTheme.typography.labelSmall
                        )
                    },
                    maxLines = 6,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = palette.text,
                        unfocusedTextColor = palette.text,
                        focusedContainerColor = palette.panel,
                        unfocusedContainerColor = palette.panel,
                        cursorColor = ClearCutAccents.mauve,
                        focusedBorderColor = ClearCutAccents.mauve,
                        unfocusedBorderColor = palette.cardStroke
                    )
                )
            }

            Spacer(Modifier.height(12.dp))
            PremiumPanelCard(accent = ClearCutAccents.sapphire) {
                Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_voice_direction_title), color = ClearCutAccents.rosewater, style = MaterialTheme.typography.labelLarge)
                Text(
                    androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_voice_direction_description),
                    color = palette.subtext,
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(Modifier.height(12.dp))
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    // Under 360dp the style cards take the full width, one per row; otherwise they
                    // pair up two per row.
                    val compact = maxWidth < 360.dp
                    // Subtracting the 10dp horizontal spacing before halving lets two cards fit on
                    // one FlowRow line. At 400dp each card is (400 - 10) / 2 = 195dp.
                    val cardWidth = if (compact) maxWidth else (maxWidth - 10.dp) / 2
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // One card per enum entry, in declaration order. Each onClick is
                        // remembered per style, so a card's lambda is reused across recompositions
                        // while its style stays the same.
                        TtsEngine.VoiceStyle.entries.forEach { style ->
                            VoiceStyleCard(
                                style = style,
                                selected = style == selectedStyle,
                                onClick = remember(style) { { selectedStyle = style } },
                                modifier = Modifier.width(cardWidth)
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
            PremiumPanelCard(accent = ClearCutAccents.blue) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // These pills reflect the selected style's rate and pitch, updating as soon as
                    // another card is tapped.
                    PremiumPanelPill(
                        androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_speed_format, selectedStyle.rate),
                        ClearCutAccents.sky
                    )
                    PremiumPanelPill(
                        androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_pitch_format, selectedStyle.pitch),
                        ClearCutAccents.pink
                    )
                }

                Spacer(Modifier.height(12.dp))
                Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_delivery_title), color = ClearCutAccents.rosewater, style = MaterialTheme.typography.labelLarge)
                Text(
                    androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_delivery_description),
                    color = palette.subtext,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_piper_hint),
                    color = palette.overlayStrong,
                    style = MaterialTheme.typography.bodySmall
                )
                // The hint appears exactly when both action buttons are disabled for lack of text.
                if (!canUse) {
                    Text(
                        androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.panel_tts_empty_hint),
                        color = palette.subtext,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Spacer(Modifier.height(10.dp))
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    // Under 420dp the two buttons stack vertically at full width; otherwise they
                    // share one row with equal weight.
                    val stackButtons = maxWidth < 420.dp
                    if (stackButtons) {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Both buttons are disabled while isSynthesizing is true, so no
                            // preview or second generation can start mid-synthesis. The lambda's
                            // canUse check repeats the enabled rule. selectedStyle is not a
                            // remember key because the lambda reads it through the state delegate
                            // at click time, so it always sends the style selected when clicked.
                            TtsPreviewButton(
                                enabled = canUse && !isSynthesizing,
                                onClick = remember(canUse, onPreview, trimmedText) { { if (canUse) onPreview(trimmedText, selectedStyle) } },
                                modifier = Modifier
                            )
                            // Generation gets the same trimmed text and style as preview. The
                            // isSynthesizing flag only switches the button's content to a spinner.
                            TtsGenerateButton(
                                enabled = canUse && !isSynthesizing,
                                isSynthesizing = isSynthesizing,
                                onClick = remember(canUse, onSynthesize, trimmedText) { { if (canUse) onSynthesize(trimmedText, selectedStyle) } },
                                modifier = Modifier
                            )
                        }
                    } else {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            TtsPreviewButton(
                                enabled = canUse && !isSynthesizing,
                                onClick = remember(canUse, onPreview, trimmedText) { { if (canUse) onPreview(trimmedText, selectedStyle) } },
                                modifier = Modifier.weight(1f)
                            )
                            TtsGenerateButton(
                                enabled = canUse && !isSynthesizing,
                                isSynthesizing = isSynthesizing,
                                onClick = remember(canUse, onSynthesize, trimmedText) { { if (canUse) onSynthesize(trimmedText, selectedStyle) } },
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tappable style option. Selected cards use the mauve accent with a 12% alpha fill and a
 * 30% alpha border. Unselected cards use the panel's highest surface and normal card stroke. Each
 * card shows the style's name, description (from voiceStyleDescriptionRes) and its own rate and
 * pitch.
 */
@Composable
private fun VoiceStyleCard(
    style: TtsEngine.VoiceStyle,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = LocalClearCutColors.current
    val accent = if (selected) ClearCutAccents.mauve else ClearCutAccents.sapphire
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = if (selected) accent.copy(alpha = 0.12f) else palette.panelHighest,
        border = BorderStroke(1.dp, if (selected) accent.copy(alpha = 0.3f) else palette.cardStroke)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = style.displayName,
                color = if (selected) accent else palette.text,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            // The description comes from voiceStyleDescriptionRes, so a style without a mapping
            // there cannot be shown here.
            Text(
                text = androidx.compose.ui.res.stringResource(voiceStyleDescriptionRes(style)),
                color = palette.subtext,
                style = MaterialTheme.typography.bodySmall
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                PremiumPanelPill(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_speed_format, style.rate), ClearCutAccents.sky)
                PremiumPanelPill(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_pitch_format, style.pitch), ClearCutAccents.pink)
            }
        }
    }
}

/**
 * An outlined preview button. Its border switches from mauve to the card stroke when disabled.
 * fillMaxWidth is chained after the caller's modifier, so inside the Row it fills the weighted
 * share and in the Column it fills the full width.
 */
@Composable
private fun TtsPreviewButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = LocalClearCutColors.current
    OutlinedButton(
        modifier = modifier.fillMaxWidth(),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = ClearCutAccents.mauve),
        border = BorderStroke(1.dp, if (enabled) ClearCutAccents.mauve else palette.cardStroke)
    ) {
        Icon(Icons.Default.PlayArrow, contentDescription = androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_preview_cd), modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_preview))
    }
}

/**
 * A filled generate button whose content depends on isSynthesizing. The caller also disables it
 * during synthesis, so the spinner state is shown on a disabled button.
 */
@Composable
private fun TtsGenerateButton(
    enabled: Boolean,
    isSynthesizing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = LocalClearCutColors.current
    Button(
        modifier = modifier.fillMaxWidth(),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = ClearCutAccents.mauve,
            contentColor = palette.surfaceBase
        )
    ) {
        // A 16dp spinner and the "generating" label replace the voice icon while synthesis runs,
        // tinted with the same surface color as the normal content.
        if (isSynthesizing) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = palette.surfaceBase
            )
            Spacer(Modifier.width(8.dp))
            Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_generating))
        } else {
            Icon(Icons.Default.RecordVoiceOver, contentDescription = androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_generate_icon_cd), modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text(androidx.compose.ui.res.stringResource(com.zalsavan.editor.R.string.tts_generate))
        }
    }
}

/**
 * Maps each voice style to its description string resource. The when has one branch per listed
 * style and no else branch, so a new enum entry without a branch here fails to compile instead of
 * falling back silently.
 */
private fun voiceStyleDescriptionRes(style: TtsEngine.VoiceStyle): Int = when (style) {
    TtsEngine.VoiceStyle.NARRATOR -> com.zalsavan.editor.R.string.tts_style_narrator_desc
    TtsEngine.VoiceStyle.CASUAL -> com.zalsavan.editor.R.string.tts_style_casual_desc
    TtsEngine.VoiceStyle.ENERGETIC -> com.zalsavan.editor.R.string.tts_style_energetic_desc
    TtsEngine.VoiceStyle.DEEP -> com.zalsavan.editor.R.string.tts_style_deep_desc
    TtsEngine.VoiceStyle.SOFT -> com.zalsavan.editor.R.string.tts_style_soft_desc
    TtsEngine.VoiceStyle.FAST -> com.zalsavan.editor.R.string.tts_style_fast_desc
    TtsEngine.VoiceStyle.SLOW -> com.zalsavan.editor.R.string.tts_style_slow_desc
    TtsEngine.VoiceStyle.DRAMATIC -> com.zalsavan.editor.R.string.tts_style_dramatic_desc
}
