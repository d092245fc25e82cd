/*
 * Sets the five injected fields of a ClearCutApp that already exists, each from its own Provider.
 * create stores the providers, and injectMembers asks each one for a value and passes it to the
 * matching static setter. The order is workerFactory, memoryTrimDispatcher, processExitRecorder,
 * productHealthLedger, then mediaStorePendingRowSweeper. The setters are public and static, so one
 * field can be set without an injector instance.
 */
package com.zalsavan.editor;

import androidx.hilt.work.HiltWorkerFactory;

import com.zalsavan.editor.engine.MediaStorePendingRowSweeper;
import com.zalsavan.editor.engine.MemoryTrimDispatcher;
import com.zalsavan.editor.engine.ProcessExitRecorder;
import com.zalsavan.editor.engine.ProductHealthLedger;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Fills the injected fields of an existing ClearCutApp. Each inject method assigns its field
 * directly, so the fields stay non-private.
 */
public final class ClearCutApp_MembersInjector implements MembersInjector<ClearCutApp> {
  /**
   * Feeds workerFactory, which workManagerConfiguration reads. Because that property is lateinit,
   * asking for the configuration before injection throws.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<MemoryTrimDispatcher> memoryTrimDispatcherProvider;

  private final Provider<ProcessExitRecorder> processExitRecorderProvider;

  private final Provider<ProductHealthLedger> productHealthLedgerProvider;

  private final Provider<MediaStorePendingRowSweeper> mediaStorePendingRowSweeperProvider;

  /**
   * Private: instances come only from create.
   */
  private ClearCutApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<MemoryTrimDispatcher> memoryTrimDispatcherProvider,
      Provider<ProcessExitRecorder> processExitRecorderProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider,
      Provider<MediaStorePendingRowSweeper> mediaStorePendingRowSweeperProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.memoryTrimDispatcherProvider = memoryTrimDispatcherProvider;
    this.processExitRecorderProvider = processExitRecorderProvider;
    this.productHealthLedgerProvider = productHealthLedgerProvider;
    this.mediaStorePendingRowSweeperProvider = mediaStorePendingRowSweeperProvider;
  }

  @Override
  public void injectMembers(ClearCutApp instance) {
    // Each call fetches fresh values from the providers and caches nothing here. Whether the same
    // object comes back every time depends on the provider's scope.
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectMemoryTrimDispatcher(instance, memoryTrimDispatcherProvider.get());
    injectProcessExitRecorder(instance, processExitRecorderProvider.get());
    injectProductHealthLedger(instance, productHealthLedgerProvider.get());
    injectMediaStorePendingRowSweeper(instance, mediaStorePendingRowSweeperProvider.get());
  }

  public static MembersInjector<ClearCutApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<MemoryTrimDispatcher> memoryTrimDispatcherProvider,
      Provider<ProcessExitRecorder> processExitRecorderProvider,
      Provider<ProductHealthLedger> productHealthLedgerProvider,
      Provider<MediaStorePendingRowSweeper> mediaStorePendingRowSweeperProvider) {
    return new ClearCutApp_MembersInjector(workerFactoryProvider, memoryTrimDispatcherProvider,
        processExitRecorderProvider, productHealthLedgerProvider, mediaStorePendingRowSweeperProvider);
  }

  /**
   * Writes the lateinit property's backing field directly, so no Kotlin setter runs.
   */
  public static void injectWorkerFactory(ClearCutApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectMemoryTrimDispatcher(ClearCutApp instance,
      MemoryTrimDispatcher memoryTrimDispatcher) {
    instance.memoryTrimDispatcher = memoryTrimDispatcher;
  }

  public static void injectProcessExitRecorder(ClearCutApp instance,
      ProcessExitRecorder processExitRecorder) {
    instance.processExitRecorder = processExitRecorder;
  }

  public static void injectProductHealthLedger(ClearCutApp instance,
      ProductHealthLedger productHealthLedger) {
    instance.productHealthLedger = productHealthLedger;
  }

  public static void injectMediaStorePendingRowSweeper(ClearCutApp instance,
      MediaStorePendingRowSweeper mediaStorePendingRowSweeper) {
    instance.mediaStorePendingRowSweeper = mediaStorePendingRowSweeper;
  }
}
