/*
 * Adapts the view model into a no-argument function value whose every call runs retryLoadProjects.
 */
package com.zalsavan.editor.ui.projects

internal class RetryLoadProjectsFunction(
    private val receiver: ProjectListViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.retryLoadProjects()
    }
}
