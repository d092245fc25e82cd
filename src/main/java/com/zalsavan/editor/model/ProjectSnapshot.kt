package com.zalsavan.editor.model

/** A saved copy of a project's state that the user can return to. */
class ProjectSnapshot
