package com.zalsavan.editor.ui.editor

/** Severity for toast messages. */
enum class ToastSeverity { Info, Success, Warning, Error }
