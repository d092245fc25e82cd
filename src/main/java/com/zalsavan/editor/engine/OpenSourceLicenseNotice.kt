package com.zalsavan.editor.engine

/**
 * One third-party notice shown in the open-source licences list; the nullable texts are extra
 * notices that only some libraries carry.
 */
data class OpenSourceLicenseNotice(
    val name: String,
    val version: String,
    val coordinate: String,
    val licenseName: String,
    val noticeText: String,
    val licenseUrl: String,
    val projectUrl: String,
    val additionalNotice: String?,
    val packagedLicensePaths: String?
)
