/*
 * Creates MediaRelinkProbe objects from a Context provider. get resolves the context afresh and
 * builds a new probe on each call, and newInstance serves callers that already hold a Context.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaRelinkProbe_Factory implements Factory<MediaRelinkProbe> {
  private final Provider<Context> contextProvider;

  private MediaRelinkProbe_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaRelinkProbe get() {
    return newInstance(contextProvider.get());
  }

  public static MediaRelinkProbe_Factory create(Provider<Context> contextProvider) {
    return new MediaRelinkProbe_Factory(contextProvider);
  }

  public static MediaRelinkProbe newInstance(Context context) {
    return new MediaRelinkProbe(context);
  }
}
