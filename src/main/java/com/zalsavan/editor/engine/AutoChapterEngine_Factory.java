/*
 * Supplies AutoChapterEngine instances to Dagger from a Context provider; create wraps the
 * provider, and get reads it and passes the value to newInstance.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AutoChapterEngine_Factory implements Factory<AutoChapterEngine> {
  private final Provider<Context> contextProvider;

  private AutoChapterEngine_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AutoChapterEngine get() {
    // A new AutoChapterEngine is built on every call.
    return newInstance(contextProvider.get());
  }

  public static AutoChapterEngine_Factory create(Provider<Context> contextProvider) {
    return new AutoChapterEngine_Factory(contextProvider);
  }

  public static AutoChapterEngine newInstance(Context context) {
    return new AutoChapterEngine(context);
  }
}
