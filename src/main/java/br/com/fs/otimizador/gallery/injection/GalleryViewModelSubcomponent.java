package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.gallery.media.category.core.ui.GalleryViewModelHost;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link GalleryViewModelHost}
 */
public interface GalleryViewModelSubcomponent extends AndroidInjector<GalleryViewModelHost> {

    /**
     * Dagger-subcomponent builder for the {@link GalleryViewModelSubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<GalleryViewModelHost> {
    }
}
