/*
 * Creates MediaDiagnosticsProbe objects from a Context supplied through a provider. create holds
 * the provider, get resolves the context and constructs a new probe on each call, and newInstance
 * lets callers pass a Context directly.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaDiagnosticsProbe_Factory implements Factory<MediaDiagnosticsProbe> {
  private final Provider<Context> contextProvider;

  private MediaDiagnosticsProbe_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaDiagnosticsProbe get() {
    return newInstance(contextProvider.get());
  }

  public static MediaDiagnosticsProbe_Factory create(Provider<Context> contextProvider) {
    return new MediaDiagnosticsProbe_Factory(contextProvider);
  }

  public static MediaDiagnosticsProbe newInstance(Context context) {
    return new MediaDiagnosticsProbe(context);
  }
}
