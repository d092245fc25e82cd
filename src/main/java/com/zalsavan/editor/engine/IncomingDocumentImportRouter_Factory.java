/*
 * Builds IncomingDocumentImportRouter objects for Dagger by keeping one provider for each of the
 * router's six constructor arguments. create wraps the six providers into a factory. get asks each
 * provider for a value: the context, then the template manager, effect share engine, timeline
 * import engine, style pack manager and stabilization profile manager. newInstance passes those
 * values straight to the router's constructor. The factory keeps nothing between calls, so whether
 * two routers share a collaborator depends only on the providers given to create.
 */
package com.zalsavan.editor.engine;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IncomingDocumentImportRouter_Factory implements Factory<IncomingDocumentImportRouter> {
  /**
   * Supplies the Context argument; like the other provider fields it is set once in the
   * constructor and read on every get call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TemplateManager> templateManagerProvider;

  private final Provider<EffectShareEngine> effectShareEngineProvider;

  private final Provider<TimelineImportEngine> timelineImportEngineProvider;

  private final Provider<StylePackManager> stylePackManagerProvider;

  private final Provider<StabilizationProfileManager> stabilizationProfileManagerProvider;

  /**
   * Private, so instances come only from create, which forwards the six providers unchanged.
   */
  private IncomingDocumentImportRouter_Factory(Provider<Context> contextProvider,
      Provider<TemplateManager> templateManagerProvider,
      Provider<EffectShareEngine> effectShareEngineProvider,
      Provider<TimelineImportEngine> timelineImportEngineProvider,
      Provider<StylePackManager> stylePackManagerProvider,
      Provider<StabilizationProfileManager> stabilizationProfileManagerProvider) {
    this.contextProvider = contextProvider;
    this.templateManagerProvider = templateManagerProvider;
    this.effectShareEngineProvider = effectShareEngineProvider;
    this.timelineImportEngineProvider = timelineImportEngineProvider;
    this.stylePackManagerProvider = stylePackManagerProvider;
    this.stabilizationProfileManagerProvider = stabilizationProfileManagerProvider;
  }

  @Override
  public IncomingDocumentImportRouter get() {
    // Every call resolves all six providers again. A provider that builds new objects therefore
    // gives each router fresh collaborators, and if any provider throws, no router is returned.
    return newInstance(contextProvider.get(), templateManagerProvider.get(), effectShareEngineProvider.get(), timelineImportEngineProvider.get(), stylePackManagerProvider.get(), stabilizationProfileManagerProvider.get());
  }

  public static IncomingDocumentImportRouter_Factory create(Provider<Context> contextProvider,
      Provider<TemplateManager> templateManagerProvider,
      Provider<EffectShareEngine> effectShareEngineProvider,
      Provider<TimelineImportEngine> timelineImportEngineProvider,
      Provider<StylePackManager> stylePackManagerProvider,
      Provider<StabilizationProfileManager> stabilizationProfileManagerProvider) {
    return new IncomingDocumentImportRouter_Factory(contextProvider, templateManagerProvider, effectShareEngineProvider, timelineImportEngineProvider, stylePackManagerProvider, stabilizationProfileManagerProvider);
  }

  /**
   * Lets callers that already hold all six collaborators skip the providers; it adds no checks
   * before calling the constructor.
   */
  public static IncomingDocumentImportRouter newInstance(Context context,
      TemplateManager templateManager, EffectShareEngine effectShareEngine,
      TimelineImportEngine timelineImportEngine, StylePackManager stylePackManager,
      StabilizationProfileManager stabilizationProfileManager) {
    return new IncomingDocumentImportRouter(context, templateManager, effectShareEngine, timelineImportEngine, stylePackManager, stabilizationProfileManager);
  }
}
