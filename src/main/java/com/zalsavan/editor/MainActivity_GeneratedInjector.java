package com.zalsavan.editor;

public interface MainActivity_GeneratedInjector {
  /**
   * Injects into the MainActivity that already exists; Hilt_MainActivity calls it once its
   * context is available.
   */
  void injectMainActivity(MainActivity mainActivity);
}
