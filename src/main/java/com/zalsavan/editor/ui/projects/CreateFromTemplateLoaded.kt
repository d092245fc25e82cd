/*
 * Loads a user template's saved state through the view model's templateManager and returns the
 * load result unchanged.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.engine.TemplateStateLoadResult
import com.zalsavan.editor.engine.UserTemplate

internal suspend fun createFromTemplateLoaded(viewModel: ProjectListViewModel, template: UserTemplate): TemplateStateLoadResult {
    val loadTemplateState = viewModel.templateManager.loadTemplateState(template)
    return loadTemplateState
}
