/*
 * Creates TalkingHeadFramingEngine objects for Dagger from a Context provider. The Context is
 * resolved inside get(), so each call builds a new engine with the current value.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TalkingHeadFramingEngine_Factory implements Factory<TalkingHeadFramingEngine> {
  private final Provider<Context> contextProvider;

  private TalkingHeadFramingEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TalkingHeadFramingEngine get() {
    return newInstance(contextProvider.get());
  }

  public static TalkingHeadFramingEngine_Factory create(Provider<Context> contextProvider) {
    return new TalkingHeadFramingEngine_Factory(contextProvider);
  }

  /**
   * Direct construction for callers that already have a Context, bypassing the provider.
   */
  public static TalkingHeadFramingEngine newInstance(Context context) {
    return new TalkingHeadFramingEngine(context);
  }
}
