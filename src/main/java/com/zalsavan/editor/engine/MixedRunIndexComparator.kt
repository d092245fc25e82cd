/*
 * Orders MixedRenderComposer run executions by ascending index, using compareTo on each index.
 */
package com.zalsavan.editor.engine

private class MixedRunIndexComparator : Comparator<MixedRenderComposer.RunExecution> {
    override fun compare(a: MixedRenderComposer.RunExecution, b: MixedRenderComposer.RunExecution): Int =
        a.index.compareTo(b.index)
}
