/*
 * Builds and holds the app's object graph. A root component is created from an application-context
 * module and keeps one lazily created instance of each engine, store and coordinator. Nested
 * components for retained activity state, activities, fragments, views, view models and services
 * keep references to their parents and read the root's provider fields directly, so each of them
 * gets the same shared objects. Nothing is built until a provider's get() is called; that call
 * picks a switch case by integer id and pulls its constructor arguments from other providers. The
 * root constructor must finish assigning every provider field before any get() runs.
 */
package com.zalsavan.editor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.zalsavan.editor.ai.AiFeatures;
import com.zalsavan.editor.engine.AiThumbnailEngine;
import com.zalsavan.editor.engine.AppModule_ProvideDatabaseFactory;
import com.zalsavan.editor.engine.AppModule_ProvideMemoryTrimBreadcrumbStoreFactory;
import com.zalsavan.editor.engine.AppModule_ProvideProjectDaoFactory;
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
import com.zalsavan.editor.engine.CrashRecordStore;
import com.zalsavan.editor.engine.CutAssistantEngine;
import com.zalsavan.editor.engine.DiagnosticExportEngine;
import com.zalsavan.editor.engine.DirectPublishEngine;
import com.zalsavan.editor.engine.EditingSuggestionEngine;
import com.zalsavan.editor.engine.EffectShareEngine;
import com.zalsavan.editor.engine.ExportIncidentStore;
import com.zalsavan.editor.engine.ExportService;
import com.zalsavan.editor.engine.ExportService_MembersInjector;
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
import com.zalsavan.editor.engine.MediaHashWorker;
import com.zalsavan.editor.engine.MediaHashWorker_AssistedFactory;
import com.zalsavan.editor.engine.MediaImportEngine;
import com.zalsavan.editor.engine.MediaIngestWorker;
import com.zalsavan.editor.engine.MediaIngestWorker_AssistedFactory;
import com.zalsavan.editor.engine.MediaPipeUsageGate;
import com.zalsavan.editor.engine.MediaRelinkProbe;
import com.zalsavan.editor.engine.MediaStorePendingRowSweeper;
import com.zalsavan.editor.engine.MemoryTrimBreadcrumbStore;
import com.zalsavan.editor.engine.MemoryTrimDispatcher;
import com.zalsavan.editor.engine.MemoryTrimPolicy;
import com.zalsavan.editor.engine.MemoryTrimRegistry;
import com.zalsavan.editor.engine.MetadataSidecarEngine;
import com.zalsavan.editor.engine.ModelDownloadManager;
import com.zalsavan.editor.engine.MultiCamEngine;
import com.zalsavan.editor.engine.NoiseReductionEngine;
import com.zalsavan.editor.engine.OverlayAssetStore;
import com.zalsavan.editor.engine.ProcessExitRecorder;
import com.zalsavan.editor.engine.ProductHealthLedger;
import com.zalsavan.editor.engine.ProjectAutoSave;
import com.zalsavan.editor.engine.ProjectPersistenceCoordinator;
import com.zalsavan.editor.engine.ProxyEngine;
import com.zalsavan.editor.engine.ProxyGenerationWorker;
import com.zalsavan.editor.engine.ProxyGenerationWorker_AssistedFactory;
import com.zalsavan.editor.engine.ProxyWorkflowEngine;
import com.zalsavan.editor.engine.SettingsRepository;
import com.zalsavan.editor.engine.SettingsResetReportStore;
import com.zalsavan.editor.engine.SilenceDetectionEngine;
import com.zalsavan.editor.engine.SmartReframeEngine;
import com.zalsavan.editor.engine.StabilizationEngine;
import com.zalsavan.editor.engine.StabilizationProfileManager;
import com.zalsavan.editor.engine.StreamCopyExportEngine;
import com.zalsavan.editor.engine.StreamCopyMuxer;
import com.zalsavan.editor.engine.StylePackManager;
import com.zalsavan.editor.engine.StylusMidiEngine;
import com.zalsavan.editor.engine.TalkingHeadFramingEngine;
import com.zalsavan.editor.engine.TemplateManager;
import com.zalsavan.editor.engine.TextBasedEditEngine;
import com.zalsavan.editor.engine.TimelineExchangeEngine;
import com.zalsavan.editor.engine.TimelineExchangeValidator;
import com.zalsavan.editor.engine.TimelineExportCoordinator;
import com.zalsavan.editor.engine.TimelineImportEngine;
import com.zalsavan.editor.engine.TtsEngine;
import com.zalsavan.editor.engine.UpdateChecker;
import com.zalsavan.editor.engine.UpscaleEngine;
import com.zalsavan.editor.engine.VideoEngine;
import com.zalsavan.editor.engine.VideoMattingEngine;
import com.zalsavan.editor.engine.VoiceoverRecorderEngine;
import com.zalsavan.editor.engine.db.ProjectDao;
import com.zalsavan.editor.engine.db.ProjectDatabase;
import com.zalsavan.editor.engine.segmentation.SegmentationEngine;
import com.zalsavan.editor.engine.whisper.WhisperEngine;
import com.zalsavan.editor.ui.editor.EditorBackgroundJobCoordinator;
import com.zalsavan.editor.ui.editor.EditorCoordinatorSet;
import com.zalsavan.editor.ui.editor.EditorDocumentCoordinator;
import com.zalsavan.editor.ui.editor.EditorPlaybackCoordinator;
import com.zalsavan.editor.ui.editor.EditorProjectTransferCoordinator;
import com.zalsavan.editor.ui.editor.EditorViewModel;
import com.zalsavan.editor.ui.editor.EditorViewModel_HiltModules;
import com.zalsavan.editor.ui.editor.EditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.zalsavan.editor.ui.editor.EditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.zalsavan.editor.ui.projects.ProjectListViewModel;
import com.zalsavan.editor.ui.projects.ProjectListViewModel_HiltModules;
import com.zalsavan.editor.ui.projects.ProjectListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.zalsavan.editor.ui.projects.ProjectListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.zalsavan.editor.ui.settings.SettingsViewModel;
import com.zalsavan.editor.ui.settings.SettingsViewModel_HiltModules;
import com.zalsavan.editor.ui.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.zalsavan.editor.ui.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

/**
 * Holds only the static entry point. The constructor is private, so the root component can be
 * obtained only through builder() followed by Builder.build().
 */
public final class DaggerClearCutApp_HiltComponents_SingletonC
{
    private DaggerClearCutApp_HiltComponents_SingletonC() {
    }

    /**
     * Returns a new, empty Builder on each call. The caller must pass an ApplicationContextModule
     * before build(), or build() throws IllegalStateException.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the single Activity an activity component needs. It also carries the root and
     * retained components it was created from, so the component it builds shares their cached
     * objects instead of making its own.
     */
    static final class ActivityCBuilder implements ClearCutApp_HiltComponents.ActivityC.Builder {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private Activity activity;

        private ActivityCBuilder(
                    SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }
        @Override
        public ActivityCBuilder activity(Activity activity) {
            // checkNotNull throws NullPointerException at once on a null activity, so the failure
            // points at the caller rather than surfacing later in build().
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.ActivityC build() {
            // Throws IllegalStateException naming Activity when activity() was never called, so no
            // activity component is built without one.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Activity-level component. It supplies the view-model key set and factory pieces that Hilt
     * activities and fragments use, builders for fragment and view children, and field injection
     * for MainActivity. It keeps references to the root and retained components so all of these
     * resolve against the same shared objects.
     */
    private static final class ActivityCImpl extends ClearCutApp_HiltComponents.ActivityC {
        private final SingletonCImpl singletonCImpl;
        /**
         * Self reference handed to fragment and view builders, so children created here link back
         * to this exact activity component.
         */
        private final ActivityCImpl activityCImpl = this;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        ActivityCImpl(
                SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Pairs the three view-model keys with a new ViewModelCBuilder. That builder is tied
            // to the retained component and the root, not to this activity component, so view
            // models built through it draw their dependencies only from those two. A new factory
            // object is made on each call.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Builds a new map on every call. Each entry's key is a class-name string from a
            // LazyMapKey holder, and its value comes from that view model's KeyModule.provide().
            // LazyClassKeyMap lets callers look up by Class while the backing map is keyed by
            // name, so lookups use EditorViewModel.class, ProjectListViewModel.class or
            // SettingsViewModel.class. ImmutableMap.of throws IllegalArgumentException if two
            // names are equal.
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>of(EditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EditorViewModel_HiltModules.KeyModule.provide(), ProjectListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProjectListViewModel_HiltModules.KeyModule.provide(), SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()));
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // Returns a fresh builder per call. Before build(), its user must set both a
            // SavedStateHandle and a ViewModelLifecycle, or build() throws.
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Each fragment gets its own component, chained to this activity component and,
            // through it, to the retained and root components.
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // Each view gets its own component with the same three parents. Nothing in it is
            // specific to the view.
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void injectMainActivity(MainActivity arg0) {
            // Delegates to the private helper that performs the field assignments. The instance
            // the helper returns is not used here.
            injectMainActivity2(arg0);
        }

        private MainActivity injectMainActivity2(MainActivity instance) {
            // The repository comes from the root's DoubleCheck provider, so the activity receives
            // the same SettingsRepository that MediaPipeUsageGate and all three view models get.
            MainActivity_MembersInjector.injectSettingsRepository(instance, singletonCImpl.settingsRepositoryProvider.get());
            // projectDao() is not cached. Each injection asks the module for a DAO backed by the
            // one cached ProjectDatabase, and the first such call also creates that database
            // object.
            MainActivity_MembersInjector.injectProjectDao(instance, singletonCImpl.projectDao());
            return instance;
        }
    }

    /**
     * Builds the retained-activity component. A SavedStateHandleHolder must be supplied first, or
     * build() throws IllegalStateException.
     */
    static final class ActivityRetainedCBuilder implements ClearCutApp_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonCImpl singletonCImpl;

        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }
        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            // A null holder fails here with NullPointerException instead of at build().
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.ActivityRetainedC build() {
            // Enforces that savedStateHandleHolder() was called before a retained component is
            // created.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Sits between the root and each activity component. It owns one ActivityRetainedLifecycle,
     * created on first request and reused afterwards, and hands out activity builders that
     * reference this component.
     */
    private static final class ActivityRetainedCImpl extends ClearCutApp_HiltComponents.ActivityRetainedC {
        private final SingletonCImpl singletonCImpl;
        /**
         * Passed into the switching provider and child builders, so they bind to this retained
         * component and not a new one.
         */
        private final ActivityRetainedCImpl activityRetainedCImpl = this;
        private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;
        ActivityRetainedCImpl(
                SingletonCImpl singletonCImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            initialize(savedStateHandleHolderParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // Wrapping the id-0 provider in DoubleCheck makes the lifecycle object get built at
            // most once per retained component. DoubleCheck locks on the first creation, so
            // concurrent first calls still yield one object.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Every activity component built from here shares this retained component, and through
            // it the root's cached objects.
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The first call creates the lifecycle through the switching provider. Later calls
            // return that same object from the DoubleCheck cache.
            return provideActivityRetainedLifecycleProvider.get();
        }

        /**
         * Dispatcher for this component's one binding. The id passed at construction selects what
         * get() builds.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                // Only id 0 is handled. initialize() creates the provider with exactly that id.
                switch (id) {
                    case 0: // dagger.hilt.android.ActivityRetainedLifecycle
                    // Builds a new lifecycle object each time it runs. Reuse within this component
                    // comes only from the DoubleCheck wrapper around this provider.
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    // An unhandled id throws AssertionError rather than returning null, so a
                    // miswired provider fails at the first get().
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Collects the Fragment for a fragment component and keeps the three parent components it will
     * link to.
     */
    static final class FragmentCBuilder implements ClearCutApp_HiltComponents.FragmentC.Builder {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        private Fragment fragment;

        private FragmentCBuilder(
                    SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }
        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            // Rejects null with NullPointerException immediately, as the other builders here do.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.FragmentC build() {
            // Throws IllegalStateException when fragment() was not called. The fragment is then
            // passed to the component constructor.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Fragment-level component with no bindings of its own. It forwards view-model factory
     * requests to its activity and creates view-with-fragment children.
     */
    private static final class FragmentCImpl extends ClearCutApp_HiltComponents.FragmentC {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        /**
         * Self reference given to ViewWithFragmentCBuilder, so views inside this fragment link to
         * this component.
         */
        private final FragmentCImpl fragmentCImpl = this;
        FragmentCImpl(
                SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl,
                Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;

        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Reuses the activity's factory logic, so fragments see the same three view-model keys
            // and a builder tied to the same retained component. Each call still produces a new
            // factory object, because the activity method builds one per call.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // A view inside a fragment links to all four enclosing components: fragment, activity,
            // retained and root.
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }
    }

    /**
     * Builder for the root component. Its only input is the ApplicationContextModule. Every root
     * binding that takes a Context reads it through provideContext on this module, except the
     * workers, which receive theirs in create().
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // A null module fails here with NullPointerException instead of later at build().
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public ClearCutApp_HiltComponents.SingletonC build() {
            // Throws IllegalStateException if applicationContextModule() was skipped. Each
            // successful build() creates an independent root with its own provider wrappers, so
            // two builds never share cached objects.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonCImpl(applicationContextModule);
        }
    }

    /**
     * Root component. It has one provider field per application-wide type, and each field is
     * wrapped so that the first get() builds the object and later calls return it. Child
     * components and the switching provider below read these fields directly, and that is how
     * dependencies are shared across the graph.
     */
    private static final class SingletonCImpl extends ClearCutApp_HiltComponents.SingletonC {
        private final ApplicationContextModule applicationContextModule;
        /**
         * Self reference passed to every SwitchingProvider, so each case can reach sibling
         * provider fields and the application context module.
         */
        private final SingletonCImpl singletonCImpl = this;

        /**
         * Wrapped in SingleCheck rather than DoubleCheck. SingleCheck caches without locking, so
         * two threads racing on the first get() may each build a factory. The factories made in
         * cases 0 to 2 only forward to constructors, so either result serves.
         */
        private Provider<MediaHashWorker_AssistedFactory> mediaHashWorker_AssistedFactoryProvider;

        private Provider<MediaIngestWorker_AssistedFactory> mediaIngestWorker_AssistedFactoryProvider;

        /**
         * Shared by ProxyEngine, VideoEngine, AudioEngine and MemoryTrimDispatcher. Because it is
         * cached, the dispatcher and those engines all hold the same registry object.
         */
        private Provider<MemoryTrimRegistry> memoryTrimRegistryProvider;

        private Provider<ProxyEngine> proxyEngineProvider;

        /**
         * Used by the proxy worker factory on every create() and by EditorViewModel, so background
         * proxy workers and the editor share one workflow engine.
         */
        private Provider<ProxyWorkflowEngine> proxyWorkflowEngineProvider;

        private Provider<ProxyGenerationWorker_AssistedFactory> proxyGenerationWorker_AssistedFactoryProvider;

        private Provider<MemoryTrimPolicy> memoryTrimPolicyProvider;

        /**
         * Comes from an AppModule method rather than a constructor. DiagnosticExportEngine reads
         * the same cached store that MemoryTrimDispatcher writes through.
         */
        private Provider<MemoryTrimBreadcrumbStore> provideMemoryTrimBreadcrumbStoreProvider;

        private Provider<MemoryTrimDispatcher> memoryTrimDispatcherProvider;

        private Provider<ProcessExitRecorder> processExitRecorderProvider;

        /**
         * One ledger shared by ClearCutApp, VideoEngine, ModelDownloadManager,
         * DiagnosticExportEngine, EditorViewModel and ProjectListViewModel.
         */
        private Provider<ProductHealthLedger> productHealthLedgerProvider;

        private Provider<MediaStorePendingRowSweeper> mediaStorePendingRowSweeperProvider;

        /**
         * One repository read by MainActivity, MediaPipeUsageGate and all three view models. A
         * change made through one of them is visible to the others through this single object.
         */
        private Provider<SettingsRepository> settingsRepositoryProvider;

        private Provider<SettingsResetReportStore> settingsResetReportStoreProvider;

        /**
         * The only ProjectDatabase in the graph. Every projectDao() call reads it through this
         * provider.
         */
        private Provider<ProjectDatabase> provideDatabaseProvider;

        /**
         * Shared by ModelDownloadManager, UpdateChecker, EditorViewModel and SettingsViewModel, so
         * all of them observe one connectivity instance.
         */
        private Provider<ConnectivityObserver> connectivityObserverProvider;

        /**
         * Shared by SegmentationEngine, WhisperEngine, InpaintingEngine and SmartReframeEngine, so
         * model downloads for all four go through one manager.
         */
        private Provider<ModelDownloadManager> modelDownloadManagerProvider;

        private Provider<MediaPipeUsageGate> mediaPipeUsageGateProvider;

        private Provider<SegmentationEngine> segmentationEngineProvider;

        private Provider<StreamCopyExportEngine> streamCopyExportEngineProvider;

        private Provider<StreamCopyMuxer> streamCopyMuxerProvider;

        /**
         * One FFmpegEngine used by VideoEngine, NoiseReductionEngine, InpaintingEngine,
         * MetadataSidecarEngine and EditorViewModel.
         */
        private Provider<FFmpegEngine> fFmpegEngineProvider;

        private Provider<FontRegistry> fontRegistryProvider;

        /**
         * The most widely shared engine. It is used by TimelineExchangeEngine,
         * EditorPlaybackCoordinator, ExportService, EditorViewModel and ProjectListViewModel.
         */
        private Provider<VideoEngine> videoEngineProvider;

        private Provider<AudioEngine> audioEngineProvider;

        private Provider<AiFeatures> aiFeaturesProvider;

        private Provider<WhisperEngine> whisperEngineProvider;

        private Provider<VoiceoverRecorderEngine> voiceoverRecorderEngineProvider;

        private Provider<TemplateManager> templateManagerProvider;

        private Provider<IncomingDocumentImportRouter> incomingDocumentImportRouterProvider;

        private Provider<EffectShareEngine> effectShareEngineProvider;

        private Provider<TimelineImportEngine> timelineImportEngineProvider;

        private Provider<TimelineExchangeEngine> timelineExchangeEngineProvider;

        private Provider<TimelineExchangeValidator> timelineExchangeValidatorProvider;

        private Provider<MediaRelinkProbe> mediaRelinkProbeProvider;

        private Provider<StylePackManager> stylePackManagerProvider;

        private Provider<StabilizationProfileManager> stabilizationProfileManagerProvider;

        private Provider<TtsEngine> ttsEngineProvider;

        private Provider<NoiseReductionEngine> noiseReductionEngineProvider;

        private Provider<BeatDetectionEngine> beatDetectionEngineProvider;

        private Provider<LoudnessEngine> loudnessEngineProvider;

        private Provider<AudioMasteringEngine> audioMasteringEngineProvider;

        private Provider<FrameInterpolationEngine> frameInterpolationEngineProvider;

        private Provider<InpaintingEngine> inpaintingEngineProvider;

        private Provider<UpscaleEngine> upscaleEngineProvider;

        private Provider<VideoMattingEngine> videoMattingEngineProvider;

        private Provider<StabilizationEngine> stabilizationEngineProvider;

        private Provider<SmartReframeEngine> smartReframeEngineProvider;

        private Provider<EditingSuggestionEngine> editingSuggestionEngineProvider;

        private Provider<TimelineExportCoordinator> timelineExportCoordinatorProvider;

        private Provider<CutAssistantEngine> cutAssistantEngineProvider;

        private Provider<SilenceDetectionEngine> silenceDetectionEngineProvider;

        private Provider<MultiCamEngine> multiCamEngineProvider;

        private Provider<MediaImportEngine> mediaImportEngineProvider;

        private Provider<MediaDiagnosticsProbe> mediaDiagnosticsProbeProvider;

        private Provider<MetadataSidecarEngine> metadataSidecarEngineProvider;

        private Provider<OverlayAssetStore> overlayAssetStoreProvider;

        private Provider<TextBasedEditEngine> textBasedEditEngineProvider;

        private Provider<AutoChapterEngine> autoChapterEngineProvider;

        private Provider<TalkingHeadFramingEngine> talkingHeadFramingEngineProvider;

        private Provider<KaraokeCaptionEngine> karaokeCaptionEngineProvider;

        private Provider<ContentIdEngine> contentIdEngineProvider;

        private Provider<DirectPublishEngine> directPublishEngineProvider;

        private Provider<FlashSafetyEngine> flashSafetyEngineProvider;

        private Provider<ColorBlindPreviewEngine> colorBlindPreviewEngineProvider;

        private Provider<C2paExportEngine> c2paExportEngineProvider;

        private Provider<AiThumbnailEngine> aiThumbnailEngineProvider;

        private Provider<AudioDescriptionEngine> audioDescriptionEngineProvider;

        private Provider<StylusMidiEngine> stylusMidiEngineProvider;

        private Provider<CaptionTranslationEngine> captionTranslationEngineProvider;

        private Provider<LutRegistry> lutRegistryProvider;

        private Provider<ExportIncidentStore> exportIncidentStoreProvider;

        /**
         * The same auto-save object reaches EditorDocumentCoordinator,
         * ProjectPersistenceCoordinator, ProjectListViewModel and SettingsViewModel.
         */
        private Provider<ProjectAutoSave> projectAutoSaveProvider;

        private Provider<ProjectPersistenceCoordinator> projectPersistenceCoordinatorProvider;

        private Provider<EditorDocumentCoordinator> editorDocumentCoordinatorProvider;

        private Provider<EditorProjectTransferCoordinator> editorProjectTransferCoordinatorProvider;

        private Provider<EditorBackgroundJobCoordinator> editorBackgroundJobCoordinatorProvider;

        private Provider<EditorPlaybackCoordinator> editorPlaybackCoordinatorProvider;

        /**
         * Bundles the four editor coordinators into one object that EditorViewModel receives as a
         * single argument.
         */
        private Provider<EditorCoordinatorSet> editorCoordinatorSetProvider;

        private Provider<CrashRecordStore> crashRecordStoreProvider;

        private Provider<DiagnosticExportEngine> diagnosticExportEngineProvider;

        private Provider<UpdateChecker> updateCheckerProvider;

        /**
         * All four initialize methods must run before any provider get(), because switching
         * providers read sibling fields at call time; a get() made earlier would find null fields
         * and throw NullPointerException. None of the four methods invokes a provider, so the
         * order among them does not change what gets built.
         */
        private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            initialize(applicationContextModuleParam);
            initialize2(applicationContextModuleParam);
            initialize3(applicationContextModuleParam);
            initialize4(applicationContextModuleParam);

        }

        /**
         * Not cached. MainActivity, EditorDocumentCoordinator, ProjectPersistenceCoordinator,
         * EditorProjectTransferCoordinator, ProjectListViewModel and SettingsViewModel each call
         * this, and every call goes through provideProjectDao over the single cached
         * ProjectDatabase.
         */
        private ProjectDao projectDao() {
            return AppModule_ProvideProjectDaoFactory.provideProjectDao(provideDatabaseProvider.get());
        }

        @SuppressWarnings("unchecked")
        private void initialize(final ApplicationContextModule applicationContextModuleParam) {
            // Ids do not follow field order: memoryTrimRegistry uses 5 while proxyEngine uses 4.
            // Each field's id must match the switch case that builds its type, because get() casts
            // without checking; a wrong id surfaces as ClassCastException where the value is first
            // used.
            this.mediaHashWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<MediaHashWorker_AssistedFactory>(singletonCImpl, 0));
            this.mediaIngestWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<MediaIngestWorker_AssistedFactory>(singletonCImpl, 1));
            // Assigned before proxyEngine, although assignment order is irrelevant. Case 4 reads
            // this field only when ProxyEngine is first requested, by which time the constructor
            // has set every field.
            this.memoryTrimRegistryProvider = DoubleCheck.provider(new SwitchingProvider<MemoryTrimRegistry>(singletonCImpl, 5));
            this.proxyEngineProvider = DoubleCheck.provider(new SwitchingProvider<ProxyEngine>(singletonCImpl, 4));
            this.proxyWorkflowEngineProvider = DoubleCheck.provider(new SwitchingProvider<ProxyWorkflowEngine>(singletonCImpl, 3));
            this.proxyGenerationWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<ProxyGenerationWorker_AssistedFactory>(singletonCImpl, 2));
            this.memoryTrimPolicyProvider = DoubleCheck.provider(new SwitchingProvider<MemoryTrimPolicy>(singletonCImpl, 7));
            this.provideMemoryTrimBreadcrumbStoreProvider = DoubleCheck.provider(new SwitchingProvider<MemoryTrimBreadcrumbStore>(singletonCImpl, 8));
            // Id 6 pulls ids 7, 5 and 8 on first use. The first get() therefore builds
            // MemoryTrimPolicy, MemoryTrimRegistry and the breadcrumb store, unless another path
            // has already cached them.
            this.memoryTrimDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<MemoryTrimDispatcher>(singletonCImpl, 6));
            this.processExitRecorderProvider = DoubleCheck.provider(new SwitchingProvider<ProcessExitRecorder>(singletonCImpl, 9));
            this.productHealthLedgerProvider = DoubleCheck.provider(new SwitchingProvider<ProductHealthLedger>(singletonCImpl, 10));
            this.mediaStorePendingRowSweeperProvider = DoubleCheck.provider(new SwitchingProvider<MediaStorePendingRowSweeper>(singletonCImpl, 11));
            this.settingsResetReportStoreProvider = DoubleCheck.provider(new SwitchingProvider<SettingsResetReportStore>(singletonCImpl, 13));
            // settingsResetReportStore is set on the line above, but that order does not matter:
            // case 12 fetches it only inside get().
            this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 12));
            this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<ProjectDatabase>(singletonCImpl, 14));
            this.connectivityObserverProvider = DoubleCheck.provider(new SwitchingProvider<ConnectivityObserver>(singletonCImpl, 18));
            this.modelDownloadManagerProvider = DoubleCheck.provider(new SwitchingProvider<ModelDownloadManager>(singletonCImpl, 17));
            this.mediaPipeUsageGateProvider = DoubleCheck.provider(new SwitchingProvider<MediaPipeUsageGate>(singletonCImpl, 19));
            this.segmentationEngineProvider = DoubleCheck.provider(new SwitchingProvider<SegmentationEngine>(singletonCImpl, 16));
            this.streamCopyMuxerProvider = DoubleCheck.provider(new SwitchingProvider<StreamCopyMuxer>(singletonCImpl, 21));
            this.streamCopyExportEngineProvider = DoubleCheck.provider(new SwitchingProvider<StreamCopyExportEngine>(singletonCImpl, 20));
            this.fFmpegEngineProvider = DoubleCheck.provider(new SwitchingProvider<FFmpegEngine>(singletonCImpl, 22));
            this.fontRegistryProvider = DoubleCheck.provider(new SwitchingProvider<FontRegistry>(singletonCImpl, 23));
            // First get() here runs case 15. That calls segmentation (16, which pulls 17, 10, 18,
            // 19, 12 and 13), stream-copy export (20, which pulls 21), FFmpeg (22), fonts (23),
            // the trim registry (5) and the health ledger (10). Each result is cached, so a second
            // VideoEngine request builds nothing.
            this.videoEngineProvider = DoubleCheck.provider(new SwitchingProvider<VideoEngine>(singletonCImpl, 15));
            this.audioEngineProvider = DoubleCheck.provider(new SwitchingProvider<AudioEngine>(singletonCImpl, 24));
        }

        @SuppressWarnings("unchecked")
        private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
            // WhisperEngine (26) is fetched by AiFeatures (25) and SettingsViewModel, so both
            // receive the same instance.
            this.whisperEngineProvider = DoubleCheck.provider(new SwitchingProvider<WhisperEngine>(singletonCImpl, 26));
            this.aiFeaturesProvider = DoubleCheck.provider(new SwitchingProvider<AiFeatures>(singletonCImpl, 25));
            this.voiceoverRecorderEngineProvider = DoubleCheck.provider(new SwitchingProvider<VoiceoverRecorderEngine>(singletonCImpl, 27));
            this.templateManagerProvider = DoubleCheck.provider(new SwitchingProvider<TemplateManager>(singletonCImpl, 28));
            this.effectShareEngineProvider = DoubleCheck.provider(new SwitchingProvider<EffectShareEngine>(singletonCImpl, 30));
            this.timelineExchangeEngineProvider = DoubleCheck.provider(new SwitchingProvider<TimelineExchangeEngine>(singletonCImpl, 32));
            this.timelineExchangeValidatorProvider = DoubleCheck.provider(new SwitchingProvider<TimelineExchangeValidator>(singletonCImpl, 33));
            this.mediaRelinkProbeProvider = DoubleCheck.provider(new SwitchingProvider<MediaRelinkProbe>(singletonCImpl, 34));
            // TimelineImportEngine (31) needs 32, 33 and 34. Because 32 needs VideoEngine, the
            // first timeline import request also builds the whole video chain if it does not exist
            // yet.
            this.timelineImportEngineProvider = DoubleCheck.provider(new SwitchingProvider<TimelineImportEngine>(singletonCImpl, 31));
            this.stylePackManagerProvider = DoubleCheck.provider(new SwitchingProvider<StylePackManager>(singletonCImpl, 35));
            this.stabilizationProfileManagerProvider = DoubleCheck.provider(new SwitchingProvider<StabilizationProfileManager>(singletonCImpl, 36));
            // The router (29) pulls 28, 30, 31, 35 and 36. Building it therefore creates
            // TimelineImportEngine and, through it, VideoEngine.
            this.incomingDocumentImportRouterProvider = DoubleCheck.provider(new SwitchingProvider<IncomingDocumentImportRouter>(singletonCImpl, 29));
            this.ttsEngineProvider = DoubleCheck.provider(new SwitchingProvider<TtsEngine>(singletonCImpl, 37));
            this.noiseReductionEngineProvider = DoubleCheck.provider(new SwitchingProvider<NoiseReductionEngine>(singletonCImpl, 38));
            this.beatDetectionEngineProvider = DoubleCheck.provider(new SwitchingProvider<BeatDetectionEngine>(singletonCImpl, 39));
            this.loudnessEngineProvider = DoubleCheck.provider(new SwitchingProvider<LoudnessEngine>(singletonCImpl, 40));
            this.audioMasteringEngineProvider = DoubleCheck.provider(new SwitchingProvider<AudioMasteringEngine>(singletonCImpl, 41));
            this.frameInterpolationEngineProvider = DoubleCheck.provider(new SwitchingProvider<FrameInterpolationEngine>(singletonCImpl, 42));
            this.inpaintingEngineProvider = DoubleCheck.provider(new SwitchingProvider<InpaintingEngine>(singletonCImpl, 43));
            this.upscaleEngineProvider = DoubleCheck.provider(new SwitchingProvider<UpscaleEngine>(singletonCImpl, 44));
            this.videoMattingEngineProvider = DoubleCheck.provider(new SwitchingProvider<VideoMattingEngine>(singletonCImpl, 45));
            this.stabilizationEngineProvider = DoubleCheck.provider(new SwitchingProvider<StabilizationEngine>(singletonCImpl, 46));
            this.smartReframeEngineProvider = DoubleCheck.provider(new SwitchingProvider<SmartReframeEngine>(singletonCImpl, 47));
            this.editingSuggestionEngineProvider = DoubleCheck.provider(new SwitchingProvider<EditingSuggestionEngine>(singletonCImpl, 48));
            // TimelineExportCoordinator (49) receives the same exchange engine and validator
            // objects that TimelineImportEngine uses, so import and export share them.
            this.timelineExportCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<TimelineExportCoordinator>(singletonCImpl, 49));
        }

        @SuppressWarnings("unchecked")
        private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
            this.silenceDetectionEngineProvider = DoubleCheck.provider(new SwitchingProvider<SilenceDetectionEngine>(singletonCImpl, 51));
            // CutAssistantEngine (50) depends on the silence detector (51) set on the line above.
            // EditorViewModel reaches the detector only through the cut assistant.
            this.cutAssistantEngineProvider = DoubleCheck.provider(new SwitchingProvider<CutAssistantEngine>(singletonCImpl, 50));
            this.multiCamEngineProvider = DoubleCheck.provider(new SwitchingProvider<MultiCamEngine>(singletonCImpl, 52));
            this.mediaImportEngineProvider = DoubleCheck.provider(new SwitchingProvider<MediaImportEngine>(singletonCImpl, 53));
            this.mediaDiagnosticsProbeProvider = DoubleCheck.provider(new SwitchingProvider<MediaDiagnosticsProbe>(singletonCImpl, 54));
            this.metadataSidecarEngineProvider = DoubleCheck.provider(new SwitchingProvider<MetadataSidecarEngine>(singletonCImpl, 55));
            this.overlayAssetStoreProvider = DoubleCheck.provider(new SwitchingProvider<OverlayAssetStore>(singletonCImpl, 56));
            this.textBasedEditEngineProvider = DoubleCheck.provider(new SwitchingProvider<TextBasedEditEngine>(singletonCImpl, 57));
            this.autoChapterEngineProvider = DoubleCheck.provider(new SwitchingProvider<AutoChapterEngine>(singletonCImpl, 58));
            this.talkingHeadFramingEngineProvider = DoubleCheck.provider(new SwitchingProvider<TalkingHeadFramingEngine>(singletonCImpl, 59));
            this.karaokeCaptionEngineProvider = DoubleCheck.provider(new SwitchingProvider<KaraokeCaptionEngine>(singletonCImpl, 60));
            this.contentIdEngineProvider = DoubleCheck.provider(new SwitchingProvider<ContentIdEngine>(singletonCImpl, 61));
            this.directPublishEngineProvider = DoubleCheck.provider(new SwitchingProvider<DirectPublishEngine>(singletonCImpl, 62));
            this.flashSafetyEngineProvider = DoubleCheck.provider(new SwitchingProvider<FlashSafetyEngine>(singletonCImpl, 63));
            this.colorBlindPreviewEngineProvider = DoubleCheck.provider(new SwitchingProvider<ColorBlindPreviewEngine>(singletonCImpl, 64));
            this.c2paExportEngineProvider = DoubleCheck.provider(new SwitchingProvider<C2paExportEngine>(singletonCImpl, 65));
            this.aiThumbnailEngineProvider = DoubleCheck.provider(new SwitchingProvider<AiThumbnailEngine>(singletonCImpl, 66));
            this.audioDescriptionEngineProvider = DoubleCheck.provider(new SwitchingProvider<AudioDescriptionEngine>(singletonCImpl, 67));
            this.stylusMidiEngineProvider = DoubleCheck.provider(new SwitchingProvider<StylusMidiEngine>(singletonCImpl, 68));
            this.captionTranslationEngineProvider = DoubleCheck.provider(new SwitchingProvider<CaptionTranslationEngine>(singletonCImpl, 69));
            this.lutRegistryProvider = DoubleCheck.provider(new SwitchingProvider<LutRegistry>(singletonCImpl, 70));
            this.exportIncidentStoreProvider = DoubleCheck.provider(new SwitchingProvider<ExportIncidentStore>(singletonCImpl, 71));
            // ProjectAutoSave (74) must be the one object shared by the persistence coordinator
            // (75) and the document coordinator (73); both fetch it through this cached provider.
            this.projectAutoSaveProvider = DoubleCheck.provider(new SwitchingProvider<ProjectAutoSave>(singletonCImpl, 74));
            this.projectPersistenceCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<ProjectPersistenceCoordinator>(singletonCImpl, 75));
            // Case 73 pulls a fresh DAO from projectDao(), plus cached providers 74 and 75.
            this.editorDocumentCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<EditorDocumentCoordinator>(singletonCImpl, 73));
        }

        @SuppressWarnings("unchecked")
        private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
            this.editorProjectTransferCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<EditorProjectTransferCoordinator>(singletonCImpl, 76));
            this.editorBackgroundJobCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<EditorBackgroundJobCoordinator>(singletonCImpl, 77));
            this.editorPlaybackCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<EditorPlaybackCoordinator>(singletonCImpl, 78));
            // The coordinator set (72) depends on 73, which is assigned in initialize3, and on 76
            // to 78, assigned just above. Because resolution is lazy, splitting these assignments
            // across two methods does not matter.
            this.editorCoordinatorSetProvider = DoubleCheck.provider(new SwitchingProvider<EditorCoordinatorSet>(singletonCImpl, 72));
            this.crashRecordStoreProvider = DoubleCheck.provider(new SwitchingProvider<CrashRecordStore>(singletonCImpl, 80));
            // Diagnostics (79) fetches CrashRecordStore (80) and five other cached stores, and so
            // reads the same records the rest of the app writes.
            this.diagnosticExportEngineProvider = DoubleCheck.provider(new SwitchingProvider<DiagnosticExportEngine>(singletonCImpl, 79));
            // UpdateChecker (81) receives the shared ConnectivityObserver.
            this.updateCheckerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateChecker>(singletonCImpl, 81));
        }

        @Override
        public void injectClearCutApp(ClearCutApp arg0) {
            injectClearCutApp2(arg0);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Returns an empty set, so no binding in this graph contributes a value to this
            // multibinding.
            return ImmutableSet.<Boolean>of();
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Returns a new builder on each call. Every retained component it builds shares this
            // root.
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // Each service gets its own ServiceCImpl, linked only to this root.
            return new ServiceCBuilder(singletonCImpl);
        }

        private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOfListenableWorker(
            ) {
            // Keys are fully qualified worker class names; a worker whose name is missing or
            // misspelled has no factory in this map. Values are cast to the raw Provider type
            // because Java generics are invariant: a provider of a specific factory type is not
            // assignable to the map's declared provider of WorkerAssistedFactory. A new map is
            // built on each call.
            return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.zalsavan.editor.engine.MediaHashWorker", ((Provider) mediaHashWorker_AssistedFactoryProvider), "com.zalsavan.editor.engine.MediaIngestWorker", ((Provider) mediaIngestWorker_AssistedFactoryProvider), "com.zalsavan.editor.engine.ProxyGenerationWorker", ((Provider) proxyGenerationWorker_AssistedFactoryProvider));
        }

        private HiltWorkerFactory hiltWorkerFactory() {
            // Wraps the name-to-factory map in a HiltWorkerFactory. A new one is built per call,
            // and injectClearCutApp2 calls this once per application injection.
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOfListenableWorker());
        }

        /**
         * Injects the worker factory first. The four get() calls after it eagerly create
         * MemoryTrimDispatcher (and with it MemoryTrimPolicy, MemoryTrimRegistry and the
         * breadcrumb store), ProcessExitRecorder, ProductHealthLedger and
         * MediaStorePendingRowSweeper at application injection instead of on first use.
         */
        private ClearCutApp injectClearCutApp2(ClearCutApp instance) {
            ClearCutApp_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
            ClearCutApp_MembersInjector.injectMemoryTrimDispatcher(instance, memoryTrimDispatcherProvider.get());
            ClearCutApp_MembersInjector.injectProcessExitRecorder(instance, processExitRecorderProvider.get());
            ClearCutApp_MembersInjector.injectProductHealthLedger(instance, productHealthLedgerProvider.get());
            ClearCutApp_MembersInjector.injectMediaStorePendingRowSweeper(instance, mediaStorePendingRowSweeperProvider.get());
            return instance;
        }

        /**
         * One class serves every root binding. The id chosen at construction selects a case, and
         * each case builds its type, fetching dependencies through the root's cached providers so
         * shared objects are reused. Objects are built at most once only because the root wraps
         * these providers in DoubleCheck or SingleCheck; calling get() on a bare SwitchingProvider
         * builds a new object each time.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // com.zalsavan.editor.engine.MediaHashWorker_AssistedFactory 
                    // The anonymous factory passes through only the context and WorkerParameters
                    // it is given. This worker takes nothing from the graph.
                    return (T) new MediaHashWorker_AssistedFactory() {
                      @Override
                      public MediaHashWorker create(Context context, WorkerParameters workerParams) {
                        return new MediaHashWorker(context, workerParams);
                      }
                    };

                    case 1: // com.zalsavan.editor.engine.MediaIngestWorker_AssistedFactory 
                    // Same shape as case 0: the ingest worker needs only the context and
                    // parameters handed to create().
                    return (T) new MediaIngestWorker_AssistedFactory() {
                      @Override
                      public MediaIngestWorker create(Context context, WorkerParameters workerParams) {
                        return new MediaIngestWorker(context, workerParams);
                      }
                    };

                    case 2: // com.zalsavan.editor.engine.ProxyGenerationWorker_AssistedFactory 
                    return (T) new ProxyGenerationWorker_AssistedFactory() {
                      @Override
                      public ProxyGenerationWorker create(Context context, WorkerParameters workerParams) {
                        // Unlike the other two workers, this one also receives
                        // ProxyWorkflowEngine. It is fetched on each create() call but comes from
                        // a DoubleCheck provider, so every proxy worker gets the same engine.
                        return new ProxyGenerationWorker(context, workerParams, singletonCImpl.proxyWorkflowEngineProvider.get());
                      }
                    };

                    case 3: // com.zalsavan.editor.engine.ProxyWorkflowEngine 
                    // The workflow engine (3) wraps ProxyEngine (4), which pulls the shared
                    // MemoryTrimRegistry (5). Requesting either proxy type creates the registry if
                    // it is missing.
                    return (T) new ProxyWorkflowEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.proxyEngineProvider.get());

                    case 4: // com.zalsavan.editor.engine.ProxyEngine 
                    return (T) new ProxyEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.memoryTrimRegistryProvider.get());

                    case 5: // com.zalsavan.editor.engine.MemoryTrimRegistry 
                    // No dependencies. Caching happens only in the DoubleCheck field wrapping this
                    // case.
                    return (T) new MemoryTrimRegistry();

                    case 6: // com.zalsavan.editor.engine.MemoryTrimDispatcher 
                    // Takes the policy, the shared registry and the breadcrumb store. Argument
                    // order must match MemoryTrimDispatcher's constructor.
                    return (T) new MemoryTrimDispatcher(singletonCImpl.memoryTrimPolicyProvider.get(), singletonCImpl.memoryTrimRegistryProvider.get(), singletonCImpl.provideMemoryTrimBreadcrumbStoreProvider.get());

                    case 7: // com.zalsavan.editor.engine.MemoryTrimPolicy 
                    return (T) new MemoryTrimPolicy();

                    case 8: // com.zalsavan.editor.engine.MemoryTrimBreadcrumbStore 
                    // Built through the AppModule method with the application context rather than
                    // by calling a constructor here.
                    return (T) AppModule_ProvideMemoryTrimBreadcrumbStoreFactory.provideMemoryTrimBreadcrumbStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 9: // com.zalsavan.editor.engine.ProcessExitRecorder 
                    return (T) new ProcessExitRecorder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 10: // com.zalsavan.editor.engine.ProductHealthLedger 
                    return (T) new ProductHealthLedger(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 11: // com.zalsavan.editor.engine.MediaStorePendingRowSweeper 
                    return (T) new MediaStorePendingRowSweeper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 12: // com.zalsavan.editor.engine.SettingsRepository 
                    // Fetches SettingsResetReportStore (13), so the first SettingsRepository
                    // request also creates that store, which DiagnosticExportEngine later reads.
                    return (T) new SettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsResetReportStoreProvider.get());

                    case 13: // com.zalsavan.editor.engine.SettingsResetReportStore 
                    return (T) new SettingsResetReportStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 14: // com.zalsavan.editor.engine.db.ProjectDatabase 
                    // The database comes from an AppModule method. Because the field is
                    // DoubleCheck-wrapped, this case runs at most once per root.
                    return (T) AppModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 15: // com.zalsavan.editor.engine.VideoEngine 
                    // Seven arguments, in VideoEngine's parameter order. The ledger passed here is
                    // the same object ClearCutApp receives, and the registry is the one
                    // MemoryTrimDispatcher holds.
                    return (T) new VideoEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.segmentationEngineProvider.get(), singletonCImpl.streamCopyExportEngineProvider.get(), singletonCImpl.fFmpegEngineProvider.get(), singletonCImpl.fontRegistryProvider.get(), singletonCImpl.memoryTrimRegistryProvider.get(), singletonCImpl.productHealthLedgerProvider.get());

                    case 16: // com.zalsavan.editor.engine.segmentation.SegmentationEngine 
                    // Uses ModelDownloadManager and MediaPipeUsageGate. SmartReframeEngine (47) is
                    // built with the same pair of objects.
                    return (T) new SegmentationEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.modelDownloadManagerProvider.get(), singletonCImpl.mediaPipeUsageGateProvider.get());

                    case 17: // com.zalsavan.editor.engine.ModelDownloadManager 
                    // Depends on the health ledger (10) and ConnectivityObserver (18). Both are
                    // shared, so download health and connectivity state stay consistent with the
                    // rest of the app.
                    return (T) new ModelDownloadManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.productHealthLedgerProvider.get(), singletonCImpl.connectivityObserverProvider.get());

                    case 18: // com.zalsavan.editor.engine.ConnectivityObserver 
                    return (T) new ConnectivityObserver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 19: // com.zalsavan.editor.engine.MediaPipeUsageGate 
                    // The gate depends on SettingsRepository, so building segmentation or smart
                    // reframe first also builds settings (12) and the reset report store (13).
                    return (T) new MediaPipeUsageGate(singletonCImpl.settingsRepositoryProvider.get());

                    case 20: // com.zalsavan.editor.engine.StreamCopyExportEngine 
                    // Wraps the shared StreamCopyMuxer (21). EditorViewModel receives this same
                    // export engine directly as well as through VideoEngine.
                    return (T) new StreamCopyExportEngine(singletonCImpl.streamCopyMuxerProvider.get());

                    case 21: // com.zalsavan.editor.engine.StreamCopyMuxer 
                    return (T) new StreamCopyMuxer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 22: // com.zalsavan.editor.engine.FFmpegEngine 
                    return (T) new FFmpegEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 23: // com.zalsavan.editor.engine.FontRegistry 
                    return (T) new FontRegistry(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 24: // com.zalsavan.editor.engine.AudioEngine 
                    // Gets the shared trim registry. BeatDetectionEngine and LoudnessEngine both
                    // reuse this AudioEngine.
                    return (T) new AudioEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.memoryTrimRegistryProvider.get());

                    case 25: // com.zalsavan.editor.ai.AiFeatures 
                    // Combines WhisperEngine (26) and SegmentationEngine (16), reusing the cached
                    // instances that SettingsViewModel also receives.
                    return (T) new AiFeatures(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.whisperEngineProvider.get(), singletonCImpl.segmentationEngineProvider.get());

                    case 26: // com.zalsavan.editor.engine.whisper.WhisperEngine 
                    return (T) new WhisperEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.modelDownloadManagerProvider.get());

                    case 27: // com.zalsavan.editor.engine.VoiceoverRecorderEngine 
                    return (T) new VoiceoverRecorderEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 28: // com.zalsavan.editor.engine.TemplateManager 
                    return (T) new TemplateManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 29: // com.zalsavan.editor.engine.IncomingDocumentImportRouter 
                    // Five managers in constructor order. The router and EditorViewModel share the
                    // same template, effect, style-pack and stabilization-profile objects.
                    return (T) new IncomingDocumentImportRouter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.templateManagerProvider.get(), singletonCImpl.effectShareEngineProvider.get(), singletonCImpl.timelineImportEngineProvider.get(), singletonCImpl.stylePackManagerProvider.get(), singletonCImpl.stabilizationProfileManagerProvider.get());

                    case 30: // com.zalsavan.editor.engine.EffectShareEngine 
                    return (T) new EffectShareEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 31: // com.zalsavan.editor.engine.TimelineImportEngine 
                    return (T) new TimelineImportEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.timelineExchangeEngineProvider.get(), singletonCImpl.timelineExchangeValidatorProvider.get(), singletonCImpl.mediaRelinkProbeProvider.get());

                    case 32: // com.zalsavan.editor.engine.TimelineExchangeEngine 
                    // TimelineExchangeEngine depends on VideoEngine. This is why timeline import
                    // and export pull in the full video chain.
                    return (T) new TimelineExchangeEngine(singletonCImpl.videoEngineProvider.get());

                    case 33: // com.zalsavan.editor.engine.TimelineExchangeValidator 
                    return (T) new TimelineExchangeValidator();

                    case 34: // com.zalsavan.editor.engine.MediaRelinkProbe 
                    return (T) new MediaRelinkProbe(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 35: // com.zalsavan.editor.engine.StylePackManager 
                    return (T) new StylePackManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 36: // com.zalsavan.editor.engine.StabilizationProfileManager 
                    return (T) new StabilizationProfileManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 37: // com.zalsavan.editor.engine.TtsEngine 
                    return (T) new TtsEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 38: // com.zalsavan.editor.engine.NoiseReductionEngine 
                    // Reuses the shared FFmpegEngine. InpaintingEngine and MetadataSidecarEngine
                    // do the same.
                    return (T) new NoiseReductionEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.fFmpegEngineProvider.get());

                    case 39: // com.zalsavan.editor.engine.BeatDetectionEngine 
                    // Beat detection and loudness (40) both receive the one cached AudioEngine.
                    return (T) new BeatDetectionEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.audioEngineProvider.get());

                    case 40: // com.zalsavan.editor.engine.LoudnessEngine 
                    return (T) new LoudnessEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.audioEngineProvider.get());

                    case 41: // com.zalsavan.editor.engine.AudioMasteringEngine 
                    return (T) new AudioMasteringEngine();

                    case 42: // com.zalsavan.editor.engine.FrameInterpolationEngine 
                    return (T) new FrameInterpolationEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 43: // com.zalsavan.editor.engine.InpaintingEngine 
                    // Needs both ModelDownloadManager and FFmpegEngine. The first request may
                    // therefore build the download chain (17, 10, 18) if it does not exist yet.
                    return (T) new InpaintingEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.modelDownloadManagerProvider.get(), singletonCImpl.fFmpegEngineProvider.get());

                    case 44: // com.zalsavan.editor.engine.UpscaleEngine 
                    return (T) new UpscaleEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 45: // com.zalsavan.editor.engine.VideoMattingEngine 
                    return (T) new VideoMattingEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 46: // com.zalsavan.editor.engine.StabilizationEngine 
                    return (T) new StabilizationEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 47: // com.zalsavan.editor.engine.SmartReframeEngine 
                    return (T) new SmartReframeEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.modelDownloadManagerProvider.get(), singletonCImpl.mediaPipeUsageGateProvider.get());

                    case 48: // com.zalsavan.editor.engine.EditingSuggestionEngine 
                    return (T) new EditingSuggestionEngine();

                    case 49: // com.zalsavan.editor.engine.TimelineExportCoordinator 
                    // The exchange engine and validator passed here are the same objects
                    // TimelineImportEngine received.
                    return (T) new TimelineExportCoordinator(singletonCImpl.timelineExchangeEngineProvider.get(), singletonCImpl.timelineExchangeValidatorProvider.get());

                    case 50: // com.zalsavan.editor.engine.CutAssistantEngine 
                    // Receives the cached SilenceDetectionEngine (51). Nothing else in this graph
                    // fetches that detector.
                    return (T) new CutAssistantEngine(singletonCImpl.silenceDetectionEngineProvider.get());

                    case 51: // com.zalsavan.editor.engine.SilenceDetectionEngine 
                    return (T) new SilenceDetectionEngine();

                    case 52: // com.zalsavan.editor.engine.MultiCamEngine 
                    return (T) new MultiCamEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 53: // com.zalsavan.editor.engine.MediaImportEngine 
                    return (T) new MediaImportEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 54: // com.zalsavan.editor.engine.MediaDiagnosticsProbe 
                    return (T) new MediaDiagnosticsProbe(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 55: // com.zalsavan.editor.engine.MetadataSidecarEngine 
                    return (T) new MetadataSidecarEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.fFmpegEngineProvider.get());

                    case 56: // com.zalsavan.editor.engine.OverlayAssetStore 
                    return (T) new OverlayAssetStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 57: // com.zalsavan.editor.engine.TextBasedEditEngine 
                    return (T) new TextBasedEditEngine();

                    case 58: // com.zalsavan.editor.engine.AutoChapterEngine 
                    return (T) new AutoChapterEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 59: // com.zalsavan.editor.engine.TalkingHeadFramingEngine 
                    return (T) new TalkingHeadFramingEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 60: // com.zalsavan.editor.engine.KaraokeCaptionEngine 
                    return (T) new KaraokeCaptionEngine();

                    case 61: // com.zalsavan.editor.engine.ContentIdEngine 
                    return (T) new ContentIdEngine();

                    case 62: // com.zalsavan.editor.engine.DirectPublishEngine 
                    return (T) new DirectPublishEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 63: // com.zalsavan.editor.engine.FlashSafetyEngine 
                    return (T) new FlashSafetyEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 64: // com.zalsavan.editor.engine.ColorBlindPreviewEngine 
                    return (T) new ColorBlindPreviewEngine();

                    case 65: // com.zalsavan.editor.engine.C2paExportEngine 
                    return (T) new C2paExportEngine();

                    case 66: // com.zalsavan.editor.engine.AiThumbnailEngine 
                    return (T) new AiThumbnailEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 67: // com.zalsavan.editor.engine.AudioDescriptionEngine 
                    return (T) new AudioDescriptionEngine();

                    case 68: // com.zalsavan.editor.engine.StylusMidiEngine 
                    return (T) new StylusMidiEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 69: // com.zalsavan.editor.engine.CaptionTranslationEngine 
                    return (T) new CaptionTranslationEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 70: // com.zalsavan.editor.engine.LutRegistry 
                    return (T) new LutRegistry(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 71: // com.zalsavan.editor.engine.ExportIncidentStore 
                    return (T) new ExportIncidentStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 72: // com.zalsavan.editor.ui.editor.EditorCoordinatorSet 
                    // Four coordinators in constructor order. Building this set first builds the
                    // document coordinator, the transfer coordinator, the background job
                    // coordinator and the playback coordinator (which needs VideoEngine).
                    return (T) new EditorCoordinatorSet(singletonCImpl.editorDocumentCoordinatorProvider.get(), singletonCImpl.editorProjectTransferCoordinatorProvider.get(), singletonCImpl.editorBackgroundJobCoordinatorProvider.get(), singletonCImpl.editorPlaybackCoordinatorProvider.get());

                    case 73: // com.zalsavan.editor.ui.editor.EditorDocumentCoordinator 
                    // Takes its own DAO from projectDao() plus the shared auto-save (74) and
                    // persistence coordinator (75). That coordinator in turn holds the same
                    // auto-save object.
                    return (T) new EditorDocumentCoordinator(singletonCImpl.projectDao(), singletonCImpl.projectAutoSaveProvider.get(), singletonCImpl.projectPersistenceCoordinatorProvider.get());

                    case 74: // com.zalsavan.editor.engine.ProjectAutoSave 
                    return (T) new ProjectAutoSave(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 75: // com.zalsavan.editor.engine.ProjectPersistenceCoordinator 
                    // Shares the ProjectAutoSave instance with the document coordinator, so both
                    // work through one auto-save object.
                    return (T) new ProjectPersistenceCoordinator(singletonCImpl.projectDao(), singletonCImpl.projectAutoSaveProvider.get());

                    case 76: // com.zalsavan.editor.ui.editor.EditorProjectTransferCoordinator 
                    // Receives a DAO from projectDao() over the same ProjectDatabase as the other
                    // project users.
                    return (T) new EditorProjectTransferCoordinator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.projectDao());

                    case 77: // com.zalsavan.editor.ui.editor.EditorBackgroundJobCoordinator 
                    return (T) new EditorBackgroundJobCoordinator(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 78: // com.zalsavan.editor.ui.editor.EditorPlaybackCoordinator 
                    // Uses the single VideoEngine, the same one ExportService and EditorViewModel
                    // hold.
                    return (T) new EditorPlaybackCoordinator(singletonCImpl.videoEngineProvider.get());

                    case 79: // com.zalsavan.editor.engine.DiagnosticExportEngine 
                    // Takes six cached stores, among them the crash records (80), breadcrumbs (8),
                    // process exits (9), settings reset reports (13), export incidents (71) and
                    // the health ledger (10).
                    return (T) new DiagnosticExportEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.crashRecordStoreProvider.get(), singletonCImpl.provideMemoryTrimBreadcrumbStoreProvider.get(), singletonCImpl.processExitRecorderProvider.get(), singletonCImpl.settingsResetReportStoreProvider.get(), singletonCImpl.exportIncidentStoreProvider.get(), singletonCImpl.productHealthLedgerProvider.get());

                    case 80: // com.zalsavan.editor.engine.CrashRecordStore 
                    return (T) new CrashRecordStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 81: // com.zalsavan.editor.engine.UpdateChecker 
                    // Depends only on the shared ConnectivityObserver.
                    return (T) new UpdateChecker(singletonCImpl.connectivityObserverProvider.get());

                    // Reached only if a provider field was created with an id that has no case.
                    // Throwing AssertionError makes the mistake fail at the first get().
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Collects the Service for a service component. A null service is rejected by checkNotNull,
     * and a missing one is rejected in build().
     */
    static final class ServiceCBuilder implements ClearCutApp_HiltComponents.ServiceC.Builder {
        private final SingletonCImpl singletonCImpl;

        private Service service;

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }
        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            // Throws IllegalStateException if service() was not called, then links the new
            // component to the root.
            return new ServiceCImpl(singletonCImpl, service);
        }
    }

    /**
     * Service-level component. Its one job shown here is field injection into ExportService from
     * the root's cached objects.
     */
    private static final class ServiceCImpl extends ClearCutApp_HiltComponents.ServiceC {
        private final SingletonCImpl singletonCImpl;
        private final ServiceCImpl serviceCImpl = this;
        ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;


        }

        @Override
        public void injectExportService(ExportService arg0) {
            injectExportService2(arg0);
        }

        private ExportService injectExportService2(ExportService instance) {
            // ExportService receives the root's single VideoEngine, the same object the editor
            // view model and playback coordinator use.
            ExportService_MembersInjector.injectVideoEngine(instance, singletonCImpl.videoEngineProvider.get());
            return instance;
        }
    }

    /**
     * Collects the View for a view component and keeps references to the three components above
     * it.
     */
    static final class ViewCBuilder implements ClearCutApp_HiltComponents.ViewC.Builder {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        private View view;

        private ViewCBuilder(
                    SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }
        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.ViewC build() {
            // Throws IllegalStateException if view() was not called before build().
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * View-level component. It holds links to its parents but declares no bindings or injection
     * methods of its own.
     */
    private static final class ViewCImpl extends ClearCutApp_HiltComponents.ViewC {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final ViewCImpl viewCImpl = this;
        ViewCImpl(
                SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;


        }
    }

    /**
     * Both inputs are required before build(). The SavedStateHandle ends up in EditorViewModel,
     * while the ViewModelLifecycle is passed to the component's initialize method.
     */
    static final class ViewModelCBuilder implements ClearCutApp_HiltComponents.ViewModelC.Builder {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(
                    SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }
        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }
        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.ViewModelC build() {
            // Both checks run before construction, so a component always has its handle and
            // lifecycle; either missing one throws IllegalStateException.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * One component per build() call. It holds the SavedStateHandle and providers for the three
     * view models, which draw every other dependency from the root.
     */
    private static final class ViewModelCImpl extends ClearCutApp_HiltComponents.ViewModelC {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ViewModelCImpl viewModelCImpl = this;
        private Provider<EditorViewModel> editorViewModelProvider;

        private Provider<ProjectListViewModel> projectListViewModelProvider;

        private Provider<SettingsViewModel> settingsViewModelProvider;

        /**
         * Read by case 0 through viewModelCImpl. Every EditorViewModel built from this component
         * gets this same handle.
         */
        private final SavedStateHandle savedStateHandle;
        ViewModelCImpl(
                SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.savedStateHandle = savedStateHandleParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            // These providers have no caching wrapper, so each get() constructs a new view model.
            // This component itself never reuses a view model instance.
            this.editorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            this.projectListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // Built anew per call. The string keys are resolved to Class lookups by
            // LazyClassKeyMap, and the raw Provider casts are needed because Java generics are
            // invariant.
            return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>of(EditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) editorViewModelProvider), ProjectListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) projectListViewModelProvider), SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingsViewModelProvider)));
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Empty map: none of the three view models is registered for assisted creation.
            return ImmutableMap.<Class<?>, Object>of();
        }

        /**
         * Dispatcher for view-model construction. It reaches root objects through singletonCImpl
         * and the saved-state handle through viewModelCImpl.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final ViewModelCImpl viewModelCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T get() {
                switch (id) {
                    case 0: // com.zalsavan.editor.ui.editor.EditorViewModel 
                    // Fifty-five arguments in EditorViewModel's constructor order. All but the
                    // context and savedStateHandle come from cached root providers, so the first
                    // editor view model may build most of the graph, such as VideoEngine, the
                    // import router and the coordinator set. Later ones reuse those objects.
                    return (T) new EditorViewModel(singletonCImpl.videoEngineProvider.get(), singletonCImpl.audioEngineProvider.get(), singletonCImpl.aiFeaturesProvider.get(), singletonCImpl.voiceoverRecorderEngineProvider.get(), singletonCImpl.templateManagerProvider.get(), singletonCImpl.incomingDocumentImportRouterProvider.get(), singletonCImpl.proxyEngineProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.ttsEngineProvider.get(), singletonCImpl.effectShareEngineProvider.get(), singletonCImpl.stylePackManagerProvider.get(), singletonCImpl.noiseReductionEngineProvider.get(), singletonCImpl.beatDetectionEngineProvider.get(), singletonCImpl.loudnessEngineProvider.get(), singletonCImpl.audioMasteringEngineProvider.get(), singletonCImpl.frameInterpolationEngineProvider.get(), singletonCImpl.inpaintingEngineProvider.get(), singletonCImpl.upscaleEngineProvider.get(), singletonCImpl.videoMattingEngineProvider.get(), singletonCImpl.stabilizationEngineProvider.get(), singletonCImpl.stabilizationProfileManagerProvider.get(), singletonCImpl.smartReframeEngineProvider.get(), singletonCImpl.editingSuggestionEngineProvider.get(), singletonCImpl.timelineExportCoordinatorProvider.get(), singletonCImpl.cutAssistantEngineProvider.get(), singletonCImpl.proxyWorkflowEngineProvider.get(), singletonCImpl.multiCamEngineProvider.get(), singletonCImpl.mediaImportEngineProvider.get(), singletonCImpl.mediaRelinkProbeProvider.get(), singletonCImpl.mediaDiagnosticsProbeProvider.get(), singletonCImpl.metadataSidecarEngineProvider.get(), singletonCImpl.overlayAssetStoreProvider.get(), singletonCImpl.textBasedEditEngineProvider.get(), singletonCImpl.autoChapterEngineProvider.get(), singletonCImpl.talkingHeadFramingEngineProvider.get(), singletonCImpl.karaokeCaptionEngineProvider.get(), singletonCImpl.streamCopyExportEngineProvider.get(), singletonCImpl.contentIdEngineProvider.get(), singletonCImpl.directPublishEngineProvider.get(), singletonCImpl.flashSafetyEngineProvider.get(), singletonCImpl.colorBlindPreviewEngineProvider.get(), singletonCImpl.c2paExportEngineProvider.get(), singletonCImpl.aiThumbnailEngineProvider.get(), singletonCImpl.audioDescriptionEngineProvider.get(), singletonCImpl.stylusMidiEngineProvider.get(), singletonCImpl.captionTranslationEngineProvider.get(), singletonCImpl.fontRegistryProvider.get(), singletonCImpl.lutRegistryProvider.get(), singletonCImpl.exportIncidentStoreProvider.get(), singletonCImpl.fFmpegEngineProvider.get(), singletonCImpl.editorCoordinatorSetProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle, singletonCImpl.productHealthLedgerProvider.get(), singletonCImpl.connectivityObserverProvider.get());

                    case 1: // com.zalsavan.editor.ui.projects.ProjectListViewModel 
                    // Gets its own DAO from projectDao(), plus the shared auto-save, template
                    // manager, VideoEngine, settings, media import engine, router and health
                    // ledger.
                    return (T) new ProjectListViewModel(singletonCImpl.projectDao(), singletonCImpl.projectAutoSaveProvider.get(), singletonCImpl.templateManagerProvider.get(), singletonCImpl.videoEngineProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.mediaImportEngineProvider.get(), singletonCImpl.incomingDocumentImportRouterProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.productHealthLedgerProvider.get());

                    case 2: // com.zalsavan.editor.ui.settings.SettingsViewModel 
                    // Shares the settings, whisper, segmentation, gate, auto-save, proxy and
                    // connectivity objects with the editor paths, and is the only view model given
                    // DiagnosticExportEngine and UpdateChecker.
                    return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.whisperEngineProvider.get(), singletonCImpl.segmentationEngineProvider.get(), singletonCImpl.mediaPipeUsageGateProvider.get(), singletonCImpl.diagnosticExportEngineProvider.get(), singletonCImpl.projectDao(), singletonCImpl.projectAutoSaveProvider.get(), singletonCImpl.updateCheckerProvider.get(), singletonCImpl.proxyEngineProvider.get(), singletonCImpl.connectivityObserverProvider.get());

                    // Only ids 0 to 2 are assigned in initialize(). Any other id means a miswired
                    // provider and fails here.
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Collects the View for a view inside a fragment and carries all four enclosing components.
     */
    static final class ViewWithFragmentCBuilder implements ClearCutApp_HiltComponents.ViewWithFragmentC.Builder {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentCBuilder(
                    SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
        @Override
        public ClearCutApp_HiltComponents.ViewWithFragmentC build() {
            // Throws IllegalStateException if view() was never called.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    /**
     * Innermost component. It keeps links to the fragment, activity, retained and root components
     * but defines no bindings of its own.
     */
    private static final class ViewWithFragmentCImpl extends ClearCutApp_HiltComponents.ViewWithFragmentC {
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;
        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
        ViewWithFragmentCImpl(
                SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;


        }
    }
}
