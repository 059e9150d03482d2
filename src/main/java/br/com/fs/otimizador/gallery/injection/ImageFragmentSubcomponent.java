package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageListFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link ImageListFragment}
 */
public interface ImageFragmentSubcomponent extends AndroidInjector<ImageListFragment> {

  /**
   * Dagger-subcomponent builder for the {@link ImageFragmentSubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<ImageListFragment> {
  }
}
