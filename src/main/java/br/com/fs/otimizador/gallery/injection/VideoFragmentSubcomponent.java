package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoListFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link VideoListFragment}
 */
public interface VideoFragmentSubcomponent extends AndroidInjector<VideoListFragment> {

  /**
   * Dagger-subcomponent builder for the {@link VideoFragmentSubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<VideoListFragment> {
  }
}
