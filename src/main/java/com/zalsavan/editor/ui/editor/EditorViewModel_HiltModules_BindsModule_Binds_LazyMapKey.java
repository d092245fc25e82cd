package com.zalsavan.editor.ui.editor;

/**
 * The key name must equal EditorViewModel's fully qualified class name.
 */
public final class EditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * String representation of the key of the ViewModel binding.
   */
  public static String lazyClassKeyName = "com.zalsavan.editor.ui.editor.EditorViewModel";

  /**
   * Never assigned here; it only references the EditorViewModel type.
   */
  static EditorViewModel keepFieldType;
}
