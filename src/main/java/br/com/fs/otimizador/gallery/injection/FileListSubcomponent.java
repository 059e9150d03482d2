package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.category.ui.CategoryActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link CategoryActivity}
 */
public interface FileListSubcomponent extends AndroidInjector<CategoryActivity> {

  /**
   * Dagger-subcomponent builder for the {@link FileListSubcomponent}.
   */
  interface Builder extends AndroidInjector.Factory<CategoryActivity> {

  }
}
