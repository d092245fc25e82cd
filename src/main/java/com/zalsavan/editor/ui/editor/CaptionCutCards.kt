/*
 * Two Compose cards each draw one row of the caption-cut list: one card for a caption row and one
 * for a speech marker row. Both cards use the same active styling and a small check that calls
 * onToggle. In both, a tap on the card body calls onSeek. The caption card also splits its row
 * into separate tap zones: the middle text area calls onOpen and the fixed right column seeks.
 * Every clickable honours enabled, and each test tag is built from row.key, so tags only tell rows
 * apart when keys differ.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalsavan.editor.R
import com.zalsavan.editor.engine.CaptionCutSpeechRow
import com.zalsavan.editor.model.SpeechMarkerType

@Composable
fun CaptionCutCaptionCard(
    row: CaptionCutRow,
    enabled: Boolean,
    active: Boolean,
    selected: Boolean,
    onOpen: () -> Unit,
    onToggle: () -> Unit,
    onSeek: () -> Unit = {}
) {
    // An active row gets a fixed container colour and a gold border; otherwise it uses the theme
    // container and a fixed border. The speech card uses the same pair, so both kinds of row look
    // alike when active.
    val card = if (active) Color(0xFF283137) else MaterialTheme.colorScheme.surfaceContainerHigh
    // Inner clickables take the taps in their own area, so this card-level onSeek only fires from
    // parts not covered by them, such as the padding.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled, onClick = onSeek)
            .testTag("captioncut_seek_${row.key}"),
        colors = CardDefaults.cardColors(
            containerColor = card
        ),
        border = BorderStroke(1.dp, if (active) captionCutGold.copy(alpha = 0.60f) else Color(0xFF344048))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row's start time is put into the check's description so each check can be told
            // apart. The speech card passes no description.
            val desc = stringResource(R.string.cc_select_caption, formatTimestamp(row.startMs))
            CaptionCutSmallCheck(
                selected = selected,
                enabled = enabled,
                tag = "captioncut_select_${row.key}",
                onToggle = onToggle,
                description = desc
            )
            // weight(1f) gives this area the width left after the check and the fixed 86dp column.
            // The 32dp minimum height keeps the tap target usable when the text is short.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 32.dp)
                    .clickable(enabled, onClick = onOpen)
                    .testTag("captioncut_open_${row.key}"),
                contentAlignment = Alignment.CenterStart
            ) {
                // Newlines become spaces so a multi-line caption fits on one line and ends in an
                // ellipsis. The text repeats onOpen with its own tag, so tests can target the text
                // apart from the box.
                Text(
                    text = row.caption.text.replace('\n', ' '),
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .clickable(enabled, onClick = onOpen)
                        .testTag("captioncut_open_text_${row.key}"),
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The blank area to the right of the caption seeks rather than opens, because this
            // fixed-width column has its own onSeek.
            Box(
                modifier = Modifier
                    .width(86.dp)
                    .heightIn(min = 32.dp)
                    .clickable(enabled, onClick = onSeek)
                    .testTag("captioncut_seek_blank_${row.key}"),
                contentAlignment = Alignment.CenterEnd
            ) {
                Text(
                    text = formatTimestamp(row.startMs),
                    style = MaterialTheme.typography.labelSmall,
                    color = captionCutGold
                )
            }
        }
    }
}

@Composable
fun CaptionCutSpeechCard(
    row: CaptionCutSpeechRow,
    enabled: Boolean,
    selected: Boolean,
    active: Boolean,
    onSeek: () -> Unit,
    onToggle: () -> Unit,
) {
    val container = if (active) Color(0xFF283137) else MaterialTheme.colorScheme.surfaceContainerHigh
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onSeek)
            .testTag("captioncut_marker_${row.key}"),
        colors = CardDefaults.cardColors(containerColor = container),
        border = BorderStroke(
            1.dp,
            if (active) captionCutGold.copy(alpha = 0.6f) else Color(0xFF344048),
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CaptionCutSmallCheck(
                selected = selected,
                enabled = enabled,
                tag = "captioncut_marker_select_${row.key}",
                onToggle = onToggle,
            )
            // The when has no else branch, so each marker type needs its own label here. For
            // FILLER the label adds the marker's text; the other types ignore it.
            Text(
                text = when (row.marker.type) {
                    SpeechMarkerType.SILENCE -> "无声"
                    SpeechMarkerType.FILLER -> "气口 · ${row.marker.text}"
                    SpeechMarkerType.UNTRANSCRIBED -> "无字幕段 · 需试听"
                },
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 5.dp),
            )
            // The range is shown as start–end, while the caption card shows only the start. This
            // text has no weight, so the label before it is the one that gets truncated.
            Text(
                "${formatTimestamp(row.startMs)}–${formatTimestamp(row.endMs)}",
                style = MaterialTheme.typography.labelSmall,
                color = captionCutGold,
            )
        }
    }
}
