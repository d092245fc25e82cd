/*
 * A Hilt singleton receiving the trim policy, registry and breadcrumb store, none of which it
 * keeps.
 */
package com.zalsavan.editor.engine

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MemoryTrimDispatcher @Inject constructor(
    policy: MemoryTrimPolicy,
    registry: MemoryTrimRegistry,
    breadcrumbStore: MemoryTrimBreadcrumbStore
)
