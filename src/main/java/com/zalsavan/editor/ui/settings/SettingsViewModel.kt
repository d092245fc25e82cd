package com.zalsavan.editor.ui.settings

import java.util.Locale

fun formatStorageBytes(bytes: Long): String {
    // Negative sizes clamp to zero and print as "0 B".
    val safeBytes = bytes.coerceAtLeast(0L)
    return when {
        safeBytes < 1024L -> "$safeBytes B"
        // Integer division truncates, so 1536 bytes shows "1 KB".
        safeBytes < 1024L * 1024L -> "${safeBytes / 1024L} KB"
        safeBytes < 1024L * 1024L * 1024L -> {
            String.format(Locale.getDefault(), "%.1f MB", safeBytes.toDouble() / (1024.0 * 1024.0))
        }
        else -> {
            String.format(Locale.getDefault(), "%.2f GB", safeBytes.toDouble() / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
