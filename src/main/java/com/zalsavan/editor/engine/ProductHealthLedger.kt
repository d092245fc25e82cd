package com.zalsavan.editor.engine

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/** A dated list of product events ([HealthEvent]), kept on the device for diagnostics. */
@Singleton
class ProductHealthLedger @Inject constructor(@ApplicationContext context: Context) {
    private val log = JsonRecordLog(context, "health")

    fun record(event: HealthEvent) {
        log.append(JSONObject().put("atEpochMs", System.currentTimeMillis()).put("event", event.name))
    }

    fun entries(): List<JSONObject> = log.read()
}
