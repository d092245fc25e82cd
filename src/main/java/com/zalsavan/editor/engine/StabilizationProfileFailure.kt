/*
 * Lists the outcomes of checking a stabilization profile: NONE means success, and each other
 * constant names one rejection reason.
 */
package com.zalsavan.editor.engine

internal enum class StabilizationProfileFailure {
    NONE,
    UNREADABLE,
    INVALID_JSON,
    INVALID_SCHEMA,
    WRONG_KIND,
    INCOMPATIBLE_VERSION,
    MISSING_REQUIRED_METADATA,
    UNSAFE_CONTENT,
    MISSING_CONTENT_HASH,
    HASH_MISMATCH,
    UNKNOWN_REQUIRED_CAPABILITY,
    INCOMPATIBLE_APP_VERSION
}
