/*
 * Builds EditorViewModel objects on request by holding one Provider for each of the view model's
 * 55 constructor dependencies. create() stores the providers, get() asks each of them for a value,
 * and newInstance() passes those values to the EditorViewModel constructor in one fixed order. The
 * stored providers are the only state, and no call changes them, so one factory can serve any
 * number of get() calls. Each get() returns a new view model. Whether the dependencies inside it
 * are shared with earlier view models depends on how each provider answers get(), which this class
 * does not control.
 */
package com.zalsavan.editor.ui.editor;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.zalsavan.editor.ai.AiFeatures;
import com.zalsavan.editor.engine.AiThumbnailEngine;
import com.zalsavan.editor.engine.AudioDescriptionEngine;
import com.zalsavan.editor.engine.AudioEngine;
import com.zalsavan.editor.engine.AudioMasteringEngine;
import com.zalsavan.editor.engine.AutoChapterEngine;
import com.zalsavan.editor.engine.BeatDetectionEngine;
import com.zalsavan.editor.engine.C2paExportEngine;
import com.zalsavan.editor.engine.CaptionTranslationEngine;
import com.zalsavan.editor.engine.ColorBlindPreviewEngine;
import com.zalsavan.editor.engine.ConnectivityObserver;
import com.zalsavan.editor.engine.ContentIdEngine;
import com.zalsavan.editor.engine.CutAssistantEngine;
import com.zalsavan.editor.engine.DirectPublishEngine;
import com.zalsavan.editor.engine.EditingSuggestionEngine;
import com.zalsavan.editor.engine.EffectShareEngine;
import com.zalsavan.editor.engine.ExportIncidentStore;
import com.zalsavan.editor.engine.FFmpegEngine;
import com.zalsavan.editor.engine.FlashSafetyEngine;
import com.zalsavan.editor.engine.FontRegistry;
import com.zalsavan.editor.engine.FrameInterpolationEngine;
import com.zalsavan.editor.engine.IncomingDocumentImportRouter;
import com.zalsavan.editor.engine.InpaintingEngine;
import com.zalsavan.editor.engine.KaraokeCaptionEngine;
import com.zalsavan.editor.engine.LoudnessEngine;
import com.zalsavan.editor.engine.LutRegistry;
import com.zalsavan.editor.engine.MediaDiagnosticsProbe;
import com.zalsavan.editor.engine.MediaImportEngine;
import com.zalsavan.editor.engine.MediaRelinkProbe;
import com.zalsavan.editor.engine.MetadataSidecarEngine;
import com.zalsavan.editor.engine.MultiCamEngine;
import com.zalsavan.editor.engine.NoiseReductionEngine;
import com.zalsavan.editor.engine.OverlayAssetStore;
import com.zalsavan.editor.engine.ProductHealthLedger;
import com.zalsavan.editor.engine.ProxyEngine;
import com.zalsavan.editor.engine.ProxyWorkflowEngine;
import com.zalsavan.editor.engine.SettingsRepository;
import com.zalsavan.editor.engine.SmartReframeEngine;
import com.zalsavan.editor.engine.StabilizationEngine;
import com.zalsavan.editor.engine.StabilizationProfileManager;
import com.zalsavan.editor.engine.StreamCopyExportEngine;
import com.zalsavan.editor.engine.StylePackManager;
import com.zalsavan.editor.engine.StylusMidiEngine;
import com.zalsavan.editor.engine.TalkingHeadFramingEngine;
import com.zalsavan.editor.engine.TemplateManager;
import com.zalsavan.editor.engine.TextBasedEditEngine;
import com.zalsavan.editor.engine.TimelineExportCoordinator;
import com.zalsavan.editor.engine.TtsEngine;
import com.zalsavan.editor.engine.UpscaleEngine;
import com.zalsavan.editor.engine.VideoEngine;
import com.zalsavan.editor.engine.VideoMattingEngine;
import com.zalsavan.editor.engine.VoiceoverRecorderEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Suppresses the javac unchecked, rawtypes and cast warnings, plus the lint checks about reaching
 * Kotlin internal declarations from Java, for the whole class. Nothing in the shown bodies casts
 * or uses raw types, so removing an entry only changes which warnings the build reports, not
 * behaviour.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class EditorViewModel_Factory implements Factory<EditorViewModel> {
  // Every provider field is final and is assigned exactly once, in the constructor. Only get()
  // reads them, and it dereferences each one once per call. So one get() makes 55 provider calls
  // and one constructor call.
  private final Provider<VideoEngine> videoEngineProvider;

  private final Provider<AudioEngine> audioEngineProvider;

  // AiFeatures comes from the ai package rather than the engine package, but it is handled like
  // every other dependency. It sits third in every parameter list, right after the audio engine.
  private final Provider<AiFeatures> aiFeaturesProvider;

  // Some names are shorter than their types, for example voiceoverEngine for
  // VoiceoverRecorderEngine, settingsRepo for SettingsRepository, talkingHeadEngine,
  // streamCopyEngine and colorBlindEngine. When tracing a dependency through this class, match on
  // the type, because the type fixes its slot in every list.
  private final Provider<VoiceoverRecorderEngine> voiceoverEngineProvider;

  private final Provider<TemplateManager> templateManagerProvider;

  private final Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider;

  private final Provider<ProxyEngine> proxyEngineProvider;

  private final Provider<SettingsRepository> settingsRepoProvider;

  private final Provider<TtsEngine> ttsEngineProvider;

  private final Provider<EffectShareEngine> effectShareEngineProvider;

  private final Provider<StylePackManager> stylePackManagerProvider;

  private final Provider<NoiseReductionEngine> noiseReductionEngineProvider;

  private final Provider<BeatDetectionEngine> beatDetectionEngineProvider;

  private final Provider<LoudnessEngine> loudnessEngineProvider;

  private final Provider<AudioMasteringEngine> audioMasteringEngineProvider;

  private final Provider<FrameInterpolationEngine> frameInterpolationEngineProvider;

  private final Provider<InpaintingEngine> inpaintingEngineProvider;

  private final Provider<UpscaleEngine> upscaleEngineProvider;

  private final Provider<VideoMattingEngine> videoMattingEngineProvider;

  // The stabilization engine and the stabilization profile manager are separate dependencies with
  // separate providers. They always travel as a pair in the 20th and 21st positions of every
  // argument list.
  private final Provider<StabilizationEngine> stabilizationEngineProvider;

  private final Provider<StabilizationProfileManager> stabilizationProfileManagerProvider;

  private final Provider<SmartReframeEngine> smartReframeEngineProvider;

  private final Provider<EditingSuggestionEngine> editingSuggestionEngineProvider;

  // Export-related dependencies are spread through the list rather than grouped. They include the
  // timeline export coordinator here, and later the stream-copy, C2PA, incident-store and FFmpeg
  // ones. Their position in the list reflects nothing except the EditorViewModel constructor's own
  // parameter order.
  private final Provider<TimelineExportCoordinator> timelineExportCoordinatorProvider;

  private final Provider<CutAssistantEngine> cutAssistantEngineProvider;

  private final Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider;

  private final Provider<MultiCamEngine> multiCamEngineProvider;

  private final Provider<MediaImportEngine> mediaImportEngineProvider;

  private final Provider<MediaRelinkProbe> mediaRelinkProbeProvider;

  private final Provider<MediaDiagnosticsProbe> mediaDiagnosticsProbeProvider;

  private final Provider<MetadataSidecarEngine> metadataSidecarEngineProvider;

  private final Provider<OverlayAssetStore> overlayAssetStoreProvider;

  private final Provider<TextBasedEditEngine> textBasedEditEngineProvider;

  private final Provider<AutoChapterEngine> autoChapterEngineProvider;

  private final Provider<TalkingHeadFramingEngine> talkingHeadEngineProvider;

  private final Provider<KaraokeCaptionEngine> karaokeCaptionEngineProvider;

  private final Provider<StreamCopyExportEngine> streamCopyEngineProvider;

  private final Provider<ContentIdEngine> contentIdEngineProvider;

  private final Provider<DirectPublishEngine> directPublishEngineProvider;

  private final Provider<FlashSafetyEngine> flashSafetyEngineProvider;

  private final Provider<ColorBlindPreviewEngine> colorBlindEngineProvider;

  private final Provider<C2paExportEngine> c2paExportEngineProvider;

  private final Provider<AiThumbnailEngine> aiThumbnailEngineProvider;

  private final Provider<AudioDescriptionEngine> audioDescriptionEngineProvider;

  private final Provider<StylusMidiEngine> stylusMidiEngineProvider;

  private final Provider<CaptionTranslationEngine> captionTranslationEngineProvider;

  private final Provider<FontRegistry> fontRegistryProvider;

  private final Provider<LutRegistry> lutRegistryProvider;

  private final Provider<ExportIncidentStore> exportIncidentStoreProvider;

  private final Provider<FFmpegEngine> ffmpegEngineProvider;

  // EditorCoordinatorSet has no import because it lives in this same package. If it moves to
  // another package, this file needs an import before it compiles.
  private final Provider<EditorCoordinatorSet> editorCoordinatorSetProvider;

  // Declared as a plain Context, so any bound Context satisfies it. The factory does not check
  // which kind of Context the provider returns and passes whatever arrives straight to the
  // constructor.
  private final Provider<Context> appContextProvider;

  // SavedStateHandle is fetched from its provider on every get(), like every other dependency.
  // Each new view model therefore receives whatever handle the provider returns at the moment of
  // that call, not one fixed when the factory was built.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ProductHealthLedger> productHealthLedgerProvider;

  // This is the last of the 55 dependencies. Adding a dependency means adding a field here, a
  // constructor parameter and assignment, a create() parameter and argument, a get() argument and
  // a newInstance() parameter and argument. All of these must follow the EditorViewModel
  // constructor's order.
  private final Provider<ConnectivityObserver> connectivityObserverProvider;

  // The constructor is private, so create() is the only way to obtain a factory. It performs no
  // null checks. A null provider is stored as-is and fails with a NullPointerException only when
  // get() dereferences it, not when the factory is built.
  private EditorViewModel_Factory(Provider<VideoEngine> videoEngineProvider,
      Provider<AudioEngine> audioEngineProvider, Provider<AiFeatures> aiFeaturesProvider,
      Provider<VoiceoverRecorderEngine> voiceoverEngineProvider,
      Provider<TemplateManager> templateManagerProvider,
      Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider,
      Provider<ProxyEngine> proxyEngineProvider, Provider<SettingsRepository> settingsRepoProvider,
      Provider<TtsEngine> ttsEngineProvider, Provider<EffectShareEngine> effectShareEngineProvider,
      Provider<StylePackManager> stylePackManagerProvider,
      Provider<NoiseReductionEngine> noiseReductionEngineProvider,
      Provider<BeatDetectionEngine> beatDetectionEngineProvider,
      Provider<LoudnessEngine> loudnessEngineProvider,
      Provider<AudioMasteringEngine> audioMasteringEngineProvider,
      Provider<FrameInterpolationEngine> frameInterpolationEngineProvider,
      Provider<InpaintingEngine> inpaintingEngineProvider,
      Provider<UpscaleEngine> upscaleEngineProvider,
      Provider<VideoMattingEngine> videoMattingEngineProvider,
      Provider<StabilizationEngine> stabilizationEngineProvider,
      Provider<StabilizationProfileManager> stabilizationProfileManagerProvider,
      Provider<SmartReframeEngine> smartReframeEngineProvider,
      Provider<EditingSuggestionEngine> editingSuggestionEngineProvider,
      Provider<TimelineExportCoordinator> timelineExportCoordinatorProvider,
      Provider<CutAssistantEngine> cutAssistantEngineProvider,
      Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider,
      Provider<MultiCamEngine> multiCamEngineProvider,
      Provider<MediaImportEngine> mediaImportEngineProvider,
      Provider<MediaRelinkProbe> mediaRelinkProbeProvider,
      Provider<MediaDiagnosticsProbe> mediaDiagnosticsProbeProvider,
      Provider<MetadataSidecarEngine> metadataSidecarEngineProvider,
      Provider<OverlayAssetStore> overlayAssetStoreProvider,
      Provider<TextBasedEditEngine> textBasedEditEngineProvider,
      Provider<AutoChapterEngine> autoChapterEngineProvider,
      Provider<TalkingHeadFramingEngine> talkingHeadEngineProvider,
      Provider<KaraokeCaptionEngine> karaokeCaptionEngineProvider,
      Provider<StreamCopyExportEngine> streamCopyEngineProvider,
      Provider<ContentIdEngine> contentIdEngineProvider,
      Provider<DirectPublishEngine> directPublishEngineProvider,
      Provider<FlashSafetyEngine> flashSafetyEngineProvider,
      Provider<ColorBlindPreviewEngine> colorBlindEngineProvider,
      Provider<C2paExportEngine> c2paExportEngineProvider,
      Provider<AiThumbnailEngine> aiThumbnailEngineProvider,
      Provider<AudioDescriptionEngine> audioDescriptionEngineProvider,
      Provider<StylusMidiEngine> stylusMidiEngineProvider,
      Provider<CaptionTranslationEngine> captionTranslationEngineProvider,
      Provider<FontRegistry> fontRegistryProvider, Provider<LutRegistry> lutRegistryProvider,
      Provider<ExportIncidentStore> exportIncidentStoreProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider,
      Provider<EditorCoordinatorSet> editorCoordinatorSetProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider) {
    // Each assignment copies one parameter into the field of the same name. Because every field is
    // final, leaving any of these lines out is a compile error rather than a null at run time,
    // which keeps the set of 55 complete.
    this.videoEngineProvider = videoEngineProvider;
    this.audioEngineProvider = audioEngineProvider;
    this.aiFeaturesProvider = aiFeaturesProvider;
    this.voiceoverEngineProvider = voiceoverEngineProvider;
    this.templateManagerProvider = templateManagerProvider;
    this.incomingDocumentImportRouterProvider = incomingDocumentImportRouterProvider;
    this.proxyEngineProvider = proxyEngineProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.ttsEngineProvider = ttsEngineProvider;
    this.effectShareEngineProvider = effectShareEngineProvider;
    this.stylePackManagerProvider = stylePackManagerProvider;
    this.noiseReductionEngineProvider = noiseReductionEngineProvider;
    this.beatDetectionEngineProvider = beatDetectionEngineProvider;
    this.loudnessEngineProvider = loudnessEngineProvider;
    this.audioMasteringEngineProvider = audioMasteringEngineProvider;
    this.frameInterpolationEngineProvider = frameInterpolationEngineProvider;
    this.inpaintingEngineProvider = inpaintingEngineProvider;
    this.upscaleEngineProvider = upscaleEngineProvider;
    this.videoMattingEngineProvider = videoMattingEngineProvider;
    this.stabilizationEngineProvider = stabilizationEngineProvider;
    this.stabilizationProfileManagerProvider = stabilizationProfileManagerProvider;
    this.smartReframeEngineProvider = smartReframeEngineProvider;
    this.editingSuggestionEngineProvider = editingSuggestionEngineProvider;
    this.timelineExportCoordinatorProvider = timelineExportCoordinatorProvider;
    this.cutAssistantEngineProvider = cutAssistantEngineProvider;
    this.proxyWorkflowEngineProvider = proxyWorkflowEngineProvider;
    this.multiCamEngineProvider = multiCamEngineProvider;
    this.mediaImportEngineProvider = mediaImportEngineProvider;
    this.mediaRelinkProbeProvider = mediaRelinkProbeProvider;
    this.mediaDiagnosticsProbeProvider = mediaDiagnosticsProbeProvider;
    this.metadataSidecarEngineProvider = metadataSidecarEngineProvider;
    this.overlayAssetStoreProvider = overlayAssetStoreProvider;
    this.textBasedEditEngineProvider = textBasedEditEngineProvider;
    this.autoChapterEngineProvider = autoChapterEngineProvider;
    this.talkingHeadEngineProvider = talkingHeadEngineProvider;
    this.karaokeCaptionEngineProvider = karaokeCaptionEngineProvider;
    this.streamCopyEngineProvider = streamCopyEngineProvider;
    this.contentIdEngineProvider = contentIdEngineProvider;
    this.directPublishEngineProvider = directPublishEngineProvider;
    this.flashSafetyEngineProvider = flashSafetyEngineProvider;
    this.colorBlindEngineProvider = colorBlindEngineProvider;
    this.c2paExportEngineProvider = c2paExportEngineProvider;
    this.aiThumbnailEngineProvider = aiThumbnailEngineProvider;
    this.audioDescriptionEngineProvider = audioDescriptionEngineProvider;
    this.stylusMidiEngineProvider = stylusMidiEngineProvider;
    this.captionTranslationEngineProvider = captionTranslationEngineProvider;
    this.fontRegistryProvider = fontRegistryProvider;
    this.lutRegistryProvider = lutRegistryProvider;
    this.exportIncidentStoreProvider = exportIncidentStoreProvider;
    this.ffmpegEngineProvider = ffmpegEngineProvider;
    // The last four assignments, coordinator set, context, saved state and health ledger, are
    // followed by the connectivity observer. Their order here does not matter to behaviour; only
    // the argument order in get() and newInstance() has to match the constructor.
    this.editorCoordinatorSetProvider = editorCoordinatorSetProvider;
    this.appContextProvider = appContextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.productHealthLedgerProvider = productHealthLedgerProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  // Fulfils the Factory contract. Callers that hold this factory as a Provider of EditorViewModel
  // get a freshly built view model from each call. No instance is cached between calls.
  @Override
  public EditorViewModel get() {
    // Java evaluates arguments left to right, so videoEngineProvider.get() runs first and
    // connectivityObserverProvider.get() runs last. If any provider throws, the providers after it
    // are never asked, no view model is created, and the exception reaches the caller of get().
    // Values already obtained from earlier providers are simply dropped.
    return newInstance(videoEngineProvider.get(), audioEngineProvider.get(), aiFeaturesProvider.get(), voiceoverEngineProvider.get(), templateManagerProvider.get(), incomingDocumentImportRouterProvider.get(), proxyEngineProvider.get(), settingsRepoProvider.get(), ttsEngineProvider.get(), effectShareEngineProvider.get(), stylePackManagerProvider.get(), noiseReductionEngineProvider.get(), beatDetectionEngineProvider.get(), loudnessEngineProvider.get(), audioMasteringEngineProvider.get(), frameInterpolationEngineProvider.get(), inpaintingEngineProvider.get(), upscaleEngineProvider.get(), videoMattingEngineProvider.get(), stabilizationEngineProvider.get(), stabilizationProfileManagerProvider.get(), smartReframeEngineProvider.get(), editingSuggestionEngineProvider.get(), timelineExportCoordinatorProvider.get(), cutAssistantEngineProvider.get(), proxyWorkflowEngineProvider.get(), multiCamEngineProvider.get(), mediaImportEngineProvider.get(), mediaRelinkProbeProvider.get(), mediaDiagnosticsProbeProvider.get(), metadataSidecarEngineProvider.get(), overlayAssetStoreProvider.get(), textBasedEditEngineProvider.get(), autoChapterEngineProvider.get(), talkingHeadEngineProvider.get(), karaokeCaptionEngineProvider.get(), streamCopyEngineProvider.get(), contentIdEngineProvider.get(), directPublishEngineProvider.get(), flashSafetyEngineProvider.get(), colorBlindEngineProvider.get(), c2paExportEngineProvider.get(), aiThumbnailEngineProvider.get(), audioDescriptionEngineProvider.get(), stylusMidiEngineProvider.get(), captionTranslationEngineProvider.get(), fontRegistryProvider.get(), lutRegistryProvider.get(), exportIncidentStoreProvider.get(), ffmpegEngineProvider.get(), editorCoordinatorSetProvider.get(), appContextProvider.get(), savedStateHandleProvider.get(), productHealthLedgerProvider.get(), connectivityObserverProvider.get());
  }

  // Static entry point that wraps the given providers in a new factory. Each call builds a
  // separate factory object and nothing is cached here, so two calls with the same providers give
  // two factories that behave identically.
  public static EditorViewModel_Factory create(Provider<VideoEngine> videoEngineProvider,
      Provider<AudioEngine> audioEngineProvider, Provider<AiFeatures> aiFeaturesProvider,
      Provider<VoiceoverRecorderEngine> voiceoverEngineProvider,
      Provider<TemplateManager> templateManagerProvider,
      Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider,
      Provider<ProxyEngine> proxyEngineProvider, Provider<SettingsRepository> settingsRepoProvider,
      Provider<TtsEngine> ttsEngineProvider, Provider<EffectShareEngine> effectShareEngineProvider,
      Provider<StylePackManager> stylePackManagerProvider,
      Provider<NoiseReductionEngine> noiseReductionEngineProvider,
      Provider<BeatDetectionEngine> beatDetectionEngineProvider,
      Provider<LoudnessEngine> loudnessEngineProvider,
      Provider<AudioMasteringEngine> audioMasteringEngineProvider,
      Provider<FrameInterpolationEngine> frameInterpolationEngineProvider,
      Provider<InpaintingEngine> inpaintingEngineProvider,
      Provider<UpscaleEngine> upscaleEngineProvider,
      Provider<VideoMattingEngine> videoMattingEngineProvider,
      Provider<StabilizationEngine> stabilizationEngineProvider,
      Provider<StabilizationProfileManager> stabilizationProfileManagerProvider,
      Provider<SmartReframeEngine> smartReframeEngineProvider,
      Provider<EditingSuggestionEngine> editingSuggestionEngineProvider,
      Provider<TimelineExportCoordinator> timelineExportCoordinatorProvider,
      Provider<CutAssistantEngine> cutAssistantEngineProvider,
      Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider,
      Provider<MultiCamEngine> multiCamEngineProvider,
      Provider<MediaImportEngine> mediaImportEngineProvider,
      Provider<MediaRelinkProbe> mediaRelinkProbeProvider,
      Provider<MediaDiagnosticsProbe> mediaDiagnosticsProbeProvider,
      Provider<MetadataSidecarEngine> metadataSidecarEngineProvider,
      Provider<OverlayAssetStore> overlayAssetStoreProvider,
      Provider<TextBasedEditEngine> textBasedEditEngineProvider,
      Provider<AutoChapterEngine> autoChapterEngineProvider,
      Provider<TalkingHeadFramingEngine> talkingHeadEngineProvider,
      Provider<KaraokeCaptionEngine> karaokeCaptionEngineProvider,
      Provider<StreamCopyExportEngine> streamCopyEngineProvider,
      Provider<ContentIdEngine> contentIdEngineProvider,
      Provider<DirectPublishEngine> directPublishEngineProvider,
      Provider<FlashSafetyEngine> flashSafetyEngineProvider,
      Provider<ColorBlindPreviewEngine> colorBlindEngineProvider,
      Provider<C2paExportEngine> c2paExportEngineProvider,
      Provider<AiThumbnailEngine> aiThumbnailEngineProvider,
      Provider<AudioDescriptionEngine> audioDescriptionEngineProvider,
      Provider<StylusMidiEngine> stylusMidiEngineProvider,
      Provider<CaptionTranslationEngine> captionTranslationEngineProvider,
      Provider<FontRegistry> fontRegistryProvider, Provider<LutRegistry> lutRegistryProvider,
      Provider<ExportIncidentStore> exportIncidentStoreProvider,
      Provider<FFmpegEngine> ffmpegEngineProvider,
      Provider<EditorCoordinatorSet> editorCoordinatorSetProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider) {
    // Passes the providers through in exactly the parameter order. All 55 dependency types are
    // distinct classes, so swapping two arguments here or in get() fails to compile instead of
    // silently mixing up dependencies.
    return new EditorViewModel_Factory(videoEngineProvider, audioEngineProvider, aiFeaturesProvider, voiceoverEngineProvider, templateManagerProvider, incomingDocumentImportRouterProvider, proxyEngineProvider, settingsRepoProvider, ttsEngineProvider, effectShareEngineProvider, stylePackManagerProvider, noiseReductionEngineProvider, beatDetectionEngineProvider, loudnessEngineProvider, audioMasteringEngineProvider, frameInterpolationEngineProvider, inpaintingEngineProvider, upscaleEngineProvider, videoMattingEngineProvider, stabilizationEngineProvider, stabilizationProfileManagerProvider, smartReframeEngineProvider, editingSuggestionEngineProvider, timelineExportCoordinatorProvider, cutAssistantEngineProvider, proxyWorkflowEngineProvider, multiCamEngineProvider, mediaImportEngineProvider, mediaRelinkProbeProvider, mediaDiagnosticsProbeProvider, metadataSidecarEngineProvider, overlayAssetStoreProvider, textBasedEditEngineProvider, autoChapterEngineProvider, talkingHeadEngineProvider, karaokeCaptionEngineProvider, streamCopyEngineProvider, contentIdEngineProvider, directPublishEngineProvider, flashSafetyEngineProvider, colorBlindEngineProvider, c2paExportEngineProvider, aiThumbnailEngineProvider, audioDescriptionEngineProvider, stylusMidiEngineProvider, captionTranslationEngineProvider, fontRegistryProvider, lutRegistryProvider, exportIncidentStoreProvider, ffmpegEngineProvider, editorCoordinatorSetProvider, appContextProvider, savedStateHandleProvider, productHealthLedgerProvider, connectivityObserverProvider);
  }

  // The single place that calls the EditorViewModel constructor. get() uses it after resolving
  // every provider. Code that already holds concrete instances can call it directly and skip
  // providers entirely. It adds no checks of its own, so a null argument is passed straight
  // through.
  public static EditorViewModel newInstance(VideoEngine videoEngine, AudioEngine audioEngine,
      AiFeatures aiFeatures, VoiceoverRecorderEngine voiceoverEngine,
      TemplateManager templateManager, IncomingDocumentImportRouter incomingDocumentImportRouter,
      ProxyEngine proxyEngine, SettingsRepository settingsRepo, TtsEngine ttsEngine,
      EffectShareEngine effectShareEngine, StylePackManager stylePackManager,
      NoiseReductionEngine noiseReductionEngine, BeatDetectionEngine beatDetectionEngine,
      LoudnessEngine loudnessEngine, AudioMasteringEngine audioMasteringEngine,
      FrameInterpolationEngine frameInterpolationEngine, InpaintingEngine inpaintingEngine,
      UpscaleEngine upscaleEngine, VideoMattingEngine videoMattingEngine,
      StabilizationEngine stabilizationEngine,
      StabilizationProfileManager stabilizationProfileManager,
      SmartReframeEngine smartReframeEngine, EditingSuggestionEngine editingSuggestionEngine,
      TimelineExportCoordinator timelineExportCoordinator, CutAssistantEngine cutAssistantEngine,
      ProxyWorkflowEngine proxyWorkflowEngine, MultiCamEngine multiCamEngine,
      MediaImportEngine mediaImportEngine, MediaRelinkProbe mediaRelinkProbe,
      MediaDiagnosticsProbe mediaDiagnosticsProbe, MetadataSidecarEngine metadataSidecarEngine,
      OverlayAssetStore overlayAssetStore, TextBasedEditEngine textBasedEditEngine,
      AutoChapterEngine autoChapterEngine, TalkingHeadFramingEngine talkingHeadEngine,
      KaraokeCaptionEngine karaokeCaptionEngine, StreamCopyExportEngine streamCopyEngine,
      ContentIdEngine contentIdEngine, DirectPublishEngine directPublishEngine,
      FlashSafetyEngine flashSafetyEngine, ColorBlindPreviewEngine colorBlindEngine,
      C2paExportEngine c2paExportEngine, AiThumbnailEngine aiThumbnailEngine,
      AudioDescriptionEngine audioDescriptionEngine, StylusMidiEngine stylusMidiEngine,
      CaptionTranslationEngine captionTranslationEngine, FontRegistry fontRegistry,
      LutRegistry lutRegistry, ExportIncidentStore exportIncidentStore, FFmpegEngine ffmpegEngine,
      EditorCoordinatorSet editorCoordinatorSet, Context appContext,
      SavedStateHandle savedStateHandle, ProductHealthLedger productHealthLedger,
      ConnectivityObserver connectivityObserver) {
    // Whatever work EditorViewModel does while it is constructed runs here, on the thread that
    // called get() or newInstance(). Any exception it throws propagates unchanged to that caller.
    return new EditorViewModel(videoEngine, audioEngine, aiFeatures, voiceoverEngine, templateManager, incomingDocumentImportRouter, proxyEngine, settingsRepo, ttsEngine, effectShareEngine, stylePackManager, noiseReductionEngine, beatDetectionEngine, loudnessEngine, audioMasteringEngine, frameInterpolationEngine, inpaintingEngine, upscaleEngine, videoMattingEngine, stabilizationEngine, stabilizationProfileManager, smartReframeEngine, editingSuggestionEngine, timelineExportCoordinator, cutAssistantEngine, proxyWorkflowEngine, multiCamEngine, mediaImportEngine, mediaRelinkProbe, mediaDiagnosticsProbe, metadataSidecarEngine, overlayAssetStore, textBasedEditEngine, autoChapterEngine, talkingHeadEngine, karaokeCaptionEngine, streamCopyEngine, contentIdEngine, directPublishEngine, flashSafetyEngine, colorBlindEngine, c2paExportEngine, aiThumbnailEngine, audioDescriptionEngine, stylusMidiEngine, captionTranslationEngine, fontRegistry, lutRegistry, exportIncidentStore, ffmpegEngine, editorCoordinatorSet, appContext, savedStateHandle, productHealthLedger, connectivityObserver);
  }
}
