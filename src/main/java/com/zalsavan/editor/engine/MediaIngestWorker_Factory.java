/*
 * Constructs MediaIngestWorker objects from a context and worker parameters supplied on each call.
 * The factory itself is stateless, so create always hands out the single InstanceHolder object,
 * which is built on first use.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class MediaIngestWorker_Factory {
  public MediaIngestWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams);
  }

  public static MediaIngestWorker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaIngestWorker newInstance(Context appContext, WorkerParameters workerParams) {
    return new MediaIngestWorker(appContext, workerParams);
  }

  private static final class InstanceHolder {
    static final MediaIngestWorker_Factory INSTANCE = new MediaIngestWorker_Factory();
  }
}
