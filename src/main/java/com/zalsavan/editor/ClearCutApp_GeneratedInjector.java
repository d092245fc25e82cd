package com.zalsavan.editor;

public interface ClearCutApp_GeneratedInjector {
  /**
   * Injects into the ClearCutApp that already exists; Hilt_ClearCutApp calls it from onCreate.
   */
  void injectClearCutApp(ClearCutApp clearCutApp);
}
