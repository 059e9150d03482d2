package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.documents.ui.DocumentFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link DocumentFragment}
 */
public interface DocumentFragmentSubcomponent extends AndroidInjector<DocumentFragment> {

  /**
   * Dagger-subcomponent builder for the {@link DocumentFragmentSubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<DocumentFragment> {
  }
}
