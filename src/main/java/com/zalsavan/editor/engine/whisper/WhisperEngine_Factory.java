/*
 * Dagger factory for WhisperEngine. create stores the context and ModelDownloadManager providers,
 * and each get asks both providers for a value and constructs a new engine via newInstance.
 */
package com.zalsavan.editor.engine.whisper;

import android.content.Context;

import com.zalsavan.editor.engine.ModelDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WhisperEngine_Factory implements Factory<WhisperEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<ModelDownloadManager> modelDownloadManagerProvider;

  private WhisperEngine_Factory(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider) {
    this.contextProvider = contextProvider;
    this.modelDownloadManagerProvider = modelDownloadManagerProvider;
  }

  @Override
  public WhisperEngine get() {
    return newInstance(contextProvider.get(), modelDownloadManagerProvider.get());
  }

  public static WhisperEngine_Factory create(Provider<Context> contextProvider,
      Provider<ModelDownloadManager> modelDownloadManagerProvider) {
    return new WhisperEngine_Factory(contextProvider, modelDownloadManagerProvider);
  }

  /**
   * Static entry point that needs no providers, so a caller holding both dependencies can build an
   * engine directly; get also goes through it, keeping one constructor call site.
   */
  public static WhisperEngine newInstance(Context context,
      ModelDownloadManager modelDownloadManager) {
    return new WhisperEngine(context, modelDownloadManager);
  }
}
