/*
 * Returns the repository's settings reset report as is, which may be null.
 */
package com.zalsavan.editor.ui.settings

import com.zalsavan.editor.engine.SettingsResetReport

internal fun SettingsViewModel.latestResetReport(): SettingsResetReport? = repo.latestSettingsResetReport()
