package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioListFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link AudioListFragment}
 */
public interface AudioFragmentSubcomponent extends AndroidInjector<AudioListFragment> {

  /**
   * Dagger-subcomponent builder for the {@link AudioFragmentSubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<AudioListFragment> {
  }
}
