/*
 * Supplies the ProjectDatabase on request: get() takes a Context from its provider and passes it
 * to AppModule's provider method. This class caches nothing, so each get() calls through again.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import com.zalsavan.editor.engine.db.ProjectDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Delegates to AppModule's provider method rather than calling a constructor.
 */
public final class AppModule_ProvideDatabaseFactory implements Factory<ProjectDatabase> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProjectDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseFactory(contextProvider);
  }

  public static ProjectDatabase provideDatabase(Context context) {
    // Throws if AppModule's method returns null, because this binding is not nullable.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(context));
  }
}
