/*
 * Declares one method that injects the fields of a given ExportService.
 */
package com.zalsavan.editor.engine;

public interface ExportService_GeneratedInjector {
  void injectExportService(ExportService exportService);
}
