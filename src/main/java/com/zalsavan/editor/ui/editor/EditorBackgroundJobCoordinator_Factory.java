/*
 * Dagger factory for EditorBackgroundJobCoordinator, whose only dependency is a Context. Each get
 * reads the context provider and returns a new coordinator built by newInstance, with nothing kept
 * between calls.
 */
package com.zalsavan.editor.ui.editor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditorBackgroundJobCoordinator_Factory implements Factory<EditorBackgroundJobCoordinator> {
  private final Provider<Context> contextProvider;

  private EditorBackgroundJobCoordinator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EditorBackgroundJobCoordinator get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only way to obtain this factory, since the constructor is private.
   */
  public static EditorBackgroundJobCoordinator_Factory create(
      Provider<Context> contextProvider) {
    return new EditorBackgroundJobCoordinator_Factory(contextProvider);
  }

  public static EditorBackgroundJobCoordinator newInstance(Context context) {
    return new EditorBackgroundJobCoordinator(context);
  }
}
