/*
 * Builds MediaImportEngine objects from a provider of Context. create wraps the provider, get
 * resolves it and constructs a new engine on each call, and newInstance does the construction for
 * callers that already hold a Context.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaImportEngine_Factory implements Factory<MediaImportEngine> {
  private final Provider<Context> contextProvider;

  private MediaImportEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaImportEngine get() {
    return newInstance(contextProvider.get());
  }

  public static MediaImportEngine_Factory create(Provider<Context> contextProvider) {
    return new MediaImportEngine_Factory(contextProvider);
  }

  public static MediaImportEngine newInstance(Context context) {
    return new MediaImportEngine(context);
  }
}
