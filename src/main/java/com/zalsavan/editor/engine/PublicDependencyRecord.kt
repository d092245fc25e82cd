package com.zalsavan.editor.engine

/**
 * A public dependency behind one or more capabilities, with the catalog aliases it goes by.
 */
data class PublicDependencyRecord(
    val id: String,
    val name: String,
    val version: String,
    val coordinate: String,
    val catalogAliases: List<String>,
    val feature: String,
    val status: String
)
