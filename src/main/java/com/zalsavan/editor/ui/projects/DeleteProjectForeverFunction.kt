/*
 * Adapts a ProjectListViewModel into a (Project) -> Unit value, so each invocation hands that
 * Project to the view model's deleteProjectForever.
 */
package com.zalsavan.editor.ui.projects

import com.zalsavan.editor.model.Project

internal class DeleteProjectForeverFunction(
    private val receiver: ProjectListViewModel
) : (Project) -> Unit {
    override fun invoke(project: Project) {
        receiver.deleteProjectForever(project)
    }
}
