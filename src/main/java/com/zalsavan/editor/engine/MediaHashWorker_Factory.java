/*
 * Constructs MediaHashWorker objects from a context and worker parameters passed in on each call.
 * It holds no state, so create always returns one shared instance, built when InstanceHolder is
 * first loaded.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class MediaHashWorker_Factory {
  public MediaHashWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams);
  }

  public static MediaHashWorker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaHashWorker newInstance(Context appContext, WorkerParameters workerParams) {
    return new MediaHashWorker(appContext, workerParams);
  }

  private static final class InstanceHolder {
    static final MediaHashWorker_Factory INSTANCE = new MediaHashWorker_Factory();
  }
}
