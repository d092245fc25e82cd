package com.zalsavan.editor.engine

/** What the product health ledger counts. */
enum class HealthEvent { PROJECT_CREATED, EXPORT_COMPLETE, MODEL_DOWNLOAD_COMPLETE, MODEL_DOWNLOAD_FAILED }
