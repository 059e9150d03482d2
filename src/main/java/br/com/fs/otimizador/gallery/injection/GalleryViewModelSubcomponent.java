package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.category.ui.PopupActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link PopupActivity}
 */
public interface GalleryViewModelSubcomponent extends AndroidInjector<PopupActivity> {

    /**
     * Dagger-subcomponent builder for the {@link GalleryViewModelSubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<PopupActivity> {
    }
}
