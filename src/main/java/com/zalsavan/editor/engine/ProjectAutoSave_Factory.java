/*
 * Builds ProjectAutoSave objects for Dagger from a Context provider; construction waits until
 * get(), which fetches the Context and calls newInstance().
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProjectAutoSave_Factory implements Factory<ProjectAutoSave> {
  private final Provider<Context> contextProvider;

  private ProjectAutoSave_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProjectAutoSave get() {
    return newInstance(contextProvider.get());
  }

  public static ProjectAutoSave_Factory create(Provider<Context> contextProvider) {
    return new ProjectAutoSave_Factory(contextProvider);
  }

  /**
   * Shared construction path for get() and for callers supplying their own Context.
   */
  public static ProjectAutoSave newInstance(Context context) {
    return new ProjectAutoSave(context);
  }
}
