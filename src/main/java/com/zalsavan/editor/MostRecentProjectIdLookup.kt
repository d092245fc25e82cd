/*
 * Returns the id of the most recently updated project, or null when none exist.
 */
package com.zalsavan.editor

internal suspend fun MainActivity.findMostRecentProjectId(): String? =
    projectDao.getAllProjectsSnapshot().maxByOrNull { it.updatedAt }?.id
