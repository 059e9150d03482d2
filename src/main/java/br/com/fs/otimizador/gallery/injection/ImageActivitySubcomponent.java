package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link ImageActivity}
 */
public interface ImageActivitySubcomponent extends AndroidInjector<ImageActivity> {

  /**
   * Dagger-subcomponent builder for the {@link ImageActivitySubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<ImageActivity> {
  }
}
