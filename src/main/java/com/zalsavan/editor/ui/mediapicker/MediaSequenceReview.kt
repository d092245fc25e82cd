/*
 * Reorders media picker selections and shows a dialog where the user reviews and changes that
 * order before insertion. The two helper functions turn selections into MediaSequenceCandidate
 * records keyed by id, pass them to the engine's ordering or move routine, and map the returned
 * keys back to the original selection objects. The dialog keeps no list of its own. It renders the
 * selections it is given and reports order chip taps through onOrderChange. It reports each
 * single-slot move, from the arrow buttons or a drag, through onMove with the selection id and
 * target index. The caller must rebuild the list and pass it back before any change shows on
 * screen.
 */
package com.zalsavan.editor.ui.mediapicker

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.LibraryAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zalsavan.editor.R
import com.zalsavan.editor.engine.MediaSequenceCandidate
import com.zalsavan.editor.engine.MediaSequenceOrder
import com.zalsavan.editor.engine.moveMediaSequenceItem
import com.zalsavan.editor.engine.orderMediaSequence
import com.zalsavan.editor.ui.theme.ClearCutAccents
import com.zalsavan.editor.ui.theme.LocalClearCutColors
import com.zalsavan.editor.ui.theme.Spacing
import com.zalsavan.editor.ui.theme.TouchTarget

import java.text.DateFormat
import java.util.Date

/**
 * Sorts selections by the chosen order through a round trip: each selection becomes a candidate
 * carrying only id, display name and capture time, so the sorting rule itself lives in
 * orderMediaSequence and this function only maps the result back.
 */
fun orderedMediaPickerSelections(
    selections: List<MediaPickerSelection>,
    order: MediaSequenceOrder
): List<MediaPickerSelection> {
    // Lookup from id back to the full selection. associateBy keeps the last element for a repeated
    // id, so two selections sharing an id would both resolve to the later one.
    val byId = selections.associateBy { it.id }
    // Any key in the engine's result that is not in byId is silently dropped by mapNotNull instead
    // of failing.
    return orderMediaSequence(
        selections.map {
            MediaSequenceCandidate(
                it.id,
                it.displayName,
                it.captureTimeMs
            )
        },
        order
    ).mapNotNull { byId[it.key] }
}

/**
 * Moves one selection from fromIndex to toIndex using the same candidate round trip as the
 * ordering function. Any index checking is left to moveMediaSequenceItem, since nothing here
 * validates fromIndex or toIndex.
 */
fun moveMediaPickerSelection(
    selections: List<MediaPickerSelection>,
    fromIndex: Int,
    toIndex: Int
): List<MediaPickerSelection> {
    val byId = selections.associateBy { it.id }
    return moveMediaSequenceItem(
        selections.map {
            MediaSequenceCandidate(
                it.id,
                it.displayName,
                it.captureTimeMs
            )
        },
        fromIndex = fromIndex,
        toIndex = toIndex
    ).mapNotNull { byId[it.key] }
}

/**
 * Stateless review dialog: every user action goes out through a callback, and order, selections
 * and positions all come from the caller.
 */
@Composable
fun MediaSequenceReviewDialog(
    selections: List<MediaPickerSelection>,
    order: MediaSequenceOrder,
    onOrderChange: (MediaSequenceOrder) -> Unit,
    onMove: (selectionId: String, toIndex: Int) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // Theme palette read once from the composition local and reused for the chip, row and dialog
    // colors below.
    val clearCut = LocalClearCutColors.current
    // Tapping outside or pressing back is handled like Cancel, and so is the close icon in the
    // title row.
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource(R.string.media_sequence_review_insert_in_order))
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(stringResource(R.string.media_sequence_review_cancel))
            }
        },
        title = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Decorative icon with a null content description, so accessibility services skip
                // it.
                Icon(Icons.Default.LibraryAdd, null, Modifier.size(24.dp), tint = ClearCutAccents.mauve)
                Spacer(Modifier.width(Spacing.sm))
                // weight(1f) lets the title take the remaining width, which pushes the close
                // button to the end of the row.
                Text(
                    stringResource(R.string.media_sequence_review_title),
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f)
                )
                IconButton(
                    onClick = onCancel,
                    modifier = Modifier.size(TouchTarget.minimum)
                ) {
                    Icon(Icons.Default.Close, stringResource(R.string.media_sequence_review_cancel))
                }
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Text(stringResource(R.string.media_sequence_review_description))
                Text(
                    stringResource(R.string.media_sequence_review_reorder_hint),
                    style = MaterialTheme.typography.labelMedium,
                    color = clearCut.overlayStrong
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                    verticalAlignment = Alignment.Top
                ) {
                    // One chip per MediaSequenceOrder entry, marked selected when it equals the
                    // current order. Tapping a chip only reports the choice, and the dialog
                    // changes nothing itself.
                    MediaSequenceOrder.entries.forEach { item ->
                        FilterChip(
                            selected = order == item,
                            onClick = { onOrderChange(item) },
                            label = {
                                Text(
                                    text = when (item) {
                                        // The when is used as an expression over the enum, so it
                                        // must cover every entry. Adding an order value will not
                                        // compile until it gets a label here.
                                        MediaSequenceOrder.CAPTURE_TIME -> stringResource(R.string.media_sequence_review_capture_time)
                                        MediaSequenceOrder.NAME -> stringResource(R.string.media_sequence_review_name)
                                        MediaSequenceOrder.MANUAL -> stringResource(R.string.media_sequence_review_manual)
                                    },
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ClearCutAccents.mauve.copy(alpha = 0.22f),
                                selectedLabelColor = clearCut.text
                            )
                        )
                    }
                }

                // Capped at 340dp so a long selection list scrolls inside the dialog instead of
                // stretching it.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 340.dp),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xs)
                ) {
                    // Keying items by selection id keeps each row's remembered drag state attached
                    // to the same selection when the list is reordered. This matters because a
                    // drag in progress moves its own row to a new index.
                    itemsIndexed(selections, key = { _, selection -> selection.id }) { index, selection ->
                        val itemCount = selections.size
                        val density = LocalDensity.current
                        // Fixed 42dp used as the slot height when converting drag distance to
                        // positions. It is a constant, not the measured row height.
                        val itemHeightPx = with(density) { 42.dp.toPx() }
                        // Vertical offset in pixels since the current drag began. Zero doubles as
                        // "not dragging" for the scale, alpha, color and elevation below, so a
                        // drag that returns exactly to its start looks idle.
                        var dragDistance by remember(selection.id) { mutableFloatStateOf(0f) }
                        // Last target index already reported through onMove during this drag, used
                        // to avoid reporting the same move twice.
                        var dragIndex by remember(selection.id) { mutableIntStateOf(index) }
                        // The pointerInput block is only restarted when the selection id or item
                        // count changes, not when the index does. Reading the index through
                        // rememberUpdatedState lets it see the row's current position after moves.
                        val currentIndex by rememberUpdatedState(index)
                        val draggedScale = if (dragDistance == 0f) 1f else 1.04f
                        val draggedAlpha = if (dragDistance == 0f) 1f else 0.86f

                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .graphicsLayer {
                                    // Layer transforms move and scale only the drawing, so the
                                    // dragged row follows the finger without changing the list
                                    // layout.
                                    translationY = dragDistance
                                    scaleX = draggedScale
                                    scaleY = draggedScale
                                    alpha = draggedAlpha
                                },
                            color = if (dragDistance == 0f) clearCut.panelHigh else ClearCutAccents.mauve.copy(alpha = 0.14f),
                            shape = RoundedCornerShape(8.dp),
                            tonalElevation = if (dragDistance == 0f) 0.dp else 2.dp
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = Spacing.sm, end = Spacing.xs, top = Spacing.xs, bottom = Spacing.xs),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Positions are shown 1-based, so index 0 is labelled with 1.
                                Text(
                                    text = stringResource(R.string.media_sequence_review_position, index + 1),
                                    modifier = Modifier.widthIn(min = 36.dp),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = ClearCutAccents.mauve
                                )
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = selection.displayName,
                                        style = MaterialTheme.typography.bodyMedium,
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                    // Secondary line with the media type and capture time,
                                    // truncated to one line.
                                    Text(
                                        text = sequenceSelectionDetail(selection),
                                        style = MaterialTheme.typography.labelSmall,
                                        color = clearCut.overlayStrong,
                                        maxLines = 1,
                                        softWrap = false,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }

                                // The index check inside onClick repeats the enabled condition, so
                                // onMove is never sent an index below 0.
                                IconButton(
                                    onClick = {
                                        if (index > 0) onMove(selection.id, index - 1)
                                    },
                                    enabled = index > 0
                                ) {
                                    Icon(Icons.Default.KeyboardArrowUp, stringResource(R.string.media_sequence_review_move_up))
                                }
                                // With a single selection both arrows are disabled, because 0 > 0
                                // and 0 < 0 are both false.
                                IconButton(
                                    onClick = {
                                        if (index < itemCount - 1) onMove(selection.id, index + 1)
                                    },
                                    enabled = index < itemCount - 1
                                ) {
                                    Icon(Icons.Default.KeyboardArrowDown, stringResource(R.string.media_sequence_review_move_down))
                                }
                                // Only the handle takes drag gestures, so scrolling the list by
                                // touching the rest of the row still works.
                                Icon(
                                    Icons.Default.DragHandle,
                                    contentDescription = stringResource(R.string.media_sequence_review_drag_handle),
                                    tint = clearCut.subtext,
                                    modifier = Modifier
                                        .size(TouchTarget.minimum)
                                        .pointerInput(selection.id, itemCount) {
                                            // Index the current drag counts from, refreshed in
                                            // onDragStart because the block outlives a single
                                            // gesture.
                                            var startIndex = currentIndex
                                            // End and cancel both reset the offset to zero so the
                                            // row stops looking lifted. They also resync dragIndex
                                            // with the row's real index for the next gesture.
                                            detectDragGestures(
                                                onDragStart = {
                                                    dragDistance = 0f
                                                    startIndex = currentIndex
                                                    dragIndex = currentIndex
                                                },
                                                onDragCancel = {
                                                    dragDistance = 0f
                                                    dragIndex = currentIndex
                                                },
                                                onDragEnd = {
                                                    dragDistance = 0f
                                                    dragIndex = currentIndex
                                                }
                                            ) { change, dragAmount ->
                                                change.consume()
                                                // The distance is cumulative from drag start, so the
                                                // target is counted from the drag's starting index
                                                // plus whole slots, not from the previous target.
                                                dragDistance += dragAmount.y
                                                // One slot per item height dragged, kept within the list
                                                val target = (startIndex + (dragDistance / itemHeightPx).toInt())
                                                    .coerceIn(0, itemCount - 1)
                                                // Worked example: at density 2 a slot is 84px.
                                                // Starting at index 1, a 200px drag down gives
                                                // 200/84 = 2.38, truncated to 2, so the target is 3,
                                                // then clamped to the last index. toInt truncates
                                                // toward zero, so dragging up by 50px still targets
                                                // the start slot, while −100px gives −1 and targets
                                                // index 0.
                                                if (target != dragIndex) {
                                                    // onMove fires once per change of slot, not once per
                                                    // pointer event, and dragIndex records the slot
                                                    // already sent.
                                                    onMove(selection.id, target)
                                                    dragIndex = target
                                                }
                                            }
                                        }
                                        .padding(10.dp)
                                )
                            }
                        }
                    }
                }
            }
        },
        containerColor = clearCut.panelHighest,
        titleContentColor = clearCut.text,
        textContentColor = clearCut.subtext
    )
}

/**
 * Builds the row's detail text from a media type label and a capture time. It is composable
 * because stringResource needs a composition. Any mediaType other than "audio" or "image",
 * including unknown values, is labelled as video.
 */
@Composable
private fun sequenceSelectionDetail(selection: MediaPickerSelection): String {
    val type = when (selection.mediaType) {
        "audio" -> stringResource(R.string.media_picker_audio)
        "image" -> stringResource(R.string.media_picker_image)
        else -> stringResource(R.string.media_picker_video)
    }
    // A null capture time becomes the "unknown" string instead of a formatted date.
    val captured = selection.captureTimeMs?.let {
        // The epoch milliseconds are formatted as a short date and time using the JVM's default
        // locale and time zone.
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it))
    } ?: stringResource(R.string.media_sequence_review_capture_unknown)
    // Both parts go into one formatted resource, so their order and separator come from the string
    // resource, not from code.
    return stringResource(R.string.media_sequence_review_item_detail, type, captured)
}
