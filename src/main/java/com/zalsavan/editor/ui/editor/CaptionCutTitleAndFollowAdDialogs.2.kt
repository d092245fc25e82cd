/*
 * A Compose alert dialog for picking an insertion position as minutes and seconds, given an
 * optional follow-ad asset and the video length. Each recomposition re-parses the two digit-only
 * text fields into milliseconds. That value stays null unless the seconds are 0–59 and the total
 * lies within 0..durationMs. Confirm is enabled only when an asset exists and that value is valid,
 * and it passes the milliseconds to onInsert.
 */
package com.zalsavan.editor.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** 第二段视频插入点对话框：分:秒输入，校验落在视频范围内 */
@Composable
private fun CaptionCutFollowAdDialog(
    followAd: CaptionCutFollowAdAsset?,
    durationMs: Long,
    onDismiss: () -> Unit,
    onInsert: (atMs: Long) -> Unit
) {
    // The starting value comes from the existing asset, or 0 when there is none; for example,
    // 125000 ms shows as "2" minutes and "5" seconds.
    val initial = followAd?.atMs ?: 0L
    // The key is followAd?.atMs, so saved text survives recreation but resets when the asset's
    // position changes.
    var minutes by rememberSaveable(followAd?.atMs) { mutableStateOf((initial / 60000L).toString()) }
    var seconds by rememberSaveable(followAd?.atMs) { mutableStateOf(((initial % 60000L) / 1000L).toString()) }
    // An empty field or a number too large for Long gives null, which makes the position invalid.
    val minutesValue = minutes.toLongOrNull()
    // For example, "1" and "30" give 90000 ms, which is accepted only when durationMs is at least
    // 90000.
    val secondsValue = seconds.toLongOrNull()
    // null when the input is not a valid position inside the video
    val atMs = if (minutesValue != null && secondsValue != null && secondsValue in 0..59) {
        ((minutesValue * 60000L) + (secondsValue * 1000L)).takeIf { it in 0..durationMs }
    } else {
        // Seconds of 60 or more land here, so "1:75" is rejected rather than turned into 2:15.
        null
    }
    // This flag drives both the error text and the enabled state of the confirm button. The click
    // handler checks atMs again only so that onInsert receives a non-null Long.
    val valid = followAd != null && atMs != null
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("插入点：第二段视频") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("视频1将在指定位置作为独立片段播放，原视频随后继续；视频2会接在片尾。插入点会对齐到附近的字幕间隙。")
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Every non-digit is filtered out, so pasted signs or separators never reach
                    // the parser.
                    OutlinedTextField(
                        value = minutes,
                        onValueChange = { minutes = it.filter { c -> c.isDigit() } },
                        modifier = Modifier.weight(1f).testTag("captioncut_follow_ad_minutes"),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        label = { Text("分") }
                    )
                    Text(":")
                    OutlinedTextField(
                        value = seconds,
                        onValueChange = { seconds = it.filter { c -> c.isDigit() } },
                        modifier = Modifier.weight(1f).testTag("captioncut_follow_ad_seconds"),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        label = { Text("秒") }
                    )
                }
                // The error also shows when followAd is null, even if both fields hold a valid
                // time.
                if (!valid) {
                    Text("请输入视频范围内的分、秒（秒数为 0–59）", color = MaterialTheme.colorScheme.error)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { if (atMs != null) onInsert(atMs) }, enabled = valid, modifier = Modifier.testTag("captioncut_follow_ad_confirm")) {
                Text("插入")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        }
    )
}
