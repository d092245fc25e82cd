package com.zalsavan.editor.ui.settings;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // The key is held as a class name string, so the map can be built without loading the class.
  public static String lazyClassKeyName = "com.zalsavan.editor.ui.settings.SettingsViewModel";

  // Typed reference to the keyed class named in lazyClassKeyName.
  static SettingsViewModel keepFieldType;
}
