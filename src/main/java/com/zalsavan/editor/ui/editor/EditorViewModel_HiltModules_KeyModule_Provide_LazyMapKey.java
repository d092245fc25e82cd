package com.zalsavan.editor.ui.editor;

/**
 * Same key name as the binds-side holder, so both maps agree.
 */
public final class EditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * String representation of the key of the ViewModel binding.
   */
  public static String lazyClassKeyName = "com.zalsavan.editor.ui.editor.EditorViewModel";

  /**
   * Never assigned here; it only references the EditorViewModel type.
   */
  static EditorViewModel keepFieldType;
}
