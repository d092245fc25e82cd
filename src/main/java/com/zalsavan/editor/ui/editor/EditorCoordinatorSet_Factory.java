/*
 * Dagger factory that assembles an EditorCoordinatorSet from four coordinator providers. Each get
 * resolves the document, project transfer, background job and playback providers in that order and
 * passes the results to newInstance, which forwards them by position to the EditorCoordinatorSet
 * constructor. Whether the set shares coordinator instances with other consumers depends on how
 * those providers are bound, not on this class.
 */
package com.zalsavan.editor.ui.editor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditorCoordinatorSet_Factory implements Factory<EditorCoordinatorSet> {
  private final Provider<EditorDocumentCoordinator> documentProvider;

  private final Provider<EditorProjectTransferCoordinator> projectTransferProvider;

  private final Provider<EditorBackgroundJobCoordinator> backgroundJobsProvider;

  private final Provider<EditorPlaybackCoordinator> playbackProvider;

  private EditorCoordinatorSet_Factory(Provider<EditorDocumentCoordinator> documentProvider,
      Provider<EditorProjectTransferCoordinator> projectTransferProvider,
      Provider<EditorBackgroundJobCoordinator> backgroundJobsProvider,
      Provider<EditorPlaybackCoordinator> playbackProvider) {
    this.documentProvider = documentProvider;
    this.projectTransferProvider = projectTransferProvider;
    this.backgroundJobsProvider = backgroundJobsProvider;
    this.playbackProvider = playbackProvider;
  }

  @Override
  public EditorCoordinatorSet get() {
    // Argument order must match the parameter order of newInstance; the four coordinator types
    // differ, so a swapped pair fails to compile instead of silently wiring the wrong coordinator.
    return newInstance(documentProvider.get(), projectTransferProvider.get(), backgroundJobsProvider.get(), playbackProvider.get());
  }

  public static EditorCoordinatorSet_Factory create(
      Provider<EditorDocumentCoordinator> documentProvider,
      Provider<EditorProjectTransferCoordinator> projectTransferProvider,
      Provider<EditorBackgroundJobCoordinator> backgroundJobsProvider,
      Provider<EditorPlaybackCoordinator> playbackProvider) {
    return new EditorCoordinatorSet_Factory(documentProvider, projectTransferProvider, backgroundJobsProvider, playbackProvider);
  }

  public static EditorCoordinatorSet newInstance(EditorDocumentCoordinator document,
      EditorProjectTransferCoordinator projectTransfer, EditorBackgroundJobCoordinator backgroundJobs,
      EditorPlaybackCoordinator playback) {
    return new EditorCoordinatorSet(document, projectTransfer, backgroundJobs, playback);
  }
}
