package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.videos.ui.PopupVideoActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link PopupVideoActivity}
 */
public interface PopupVideoActivitySubcomponent extends AndroidInjector<PopupVideoActivity> {

  /**
   * Dagger-subcomponent builder for the {@link PopupVideoActivitySubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<PopupVideoActivity> {
  }
}
