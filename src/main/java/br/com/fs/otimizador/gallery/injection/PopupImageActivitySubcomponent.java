package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.images.ui.PopupImageActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link PopupImageActivity}
 */
public interface PopupImageActivitySubcomponent extends AndroidInjector<PopupImageActivity> {

  /**
   * Dagger-subcomponent builder for the {@link PopupImageActivitySubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<PopupImageActivity> {
  }
}
