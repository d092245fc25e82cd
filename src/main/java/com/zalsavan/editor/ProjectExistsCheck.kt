/*
 * Reports whether the DAO finds a project with the given id.
 */
package com.zalsavan.editor

internal suspend fun MainActivity.projectExists(projectId: String): Boolean =
    projectDao.getProject(projectId) != null
