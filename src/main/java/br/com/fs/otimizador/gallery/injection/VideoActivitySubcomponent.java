package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link VideoActivity}
 */
public interface VideoActivitySubcomponent extends AndroidInjector<VideoActivity> {

  /**
   * Dagger-subcomponent builder for the {@link VideoActivitySubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<VideoActivity> {
  }
}
