package com.zalsavan.editor.ui.projects;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ProjectListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // The key is held as a class name string, so the map can be built without loading the class.
  public static String lazyClassKeyName = "com.zalsavan.editor.ui.projects.ProjectListViewModel";

  // Typed reference to the keyed class named in lazyClassKeyName.
  static ProjectListViewModel keepFieldType;
}
