package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.documents.ui.DocumentActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link DocumentActivity}
 */
public interface DocumentActivitySubcomponent extends AndroidInjector<DocumentActivity> {

  /**
   * Dagger-subcomponent builder for the {@link DocumentActivitySubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<DocumentActivity> {
  }
}
