package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.GifActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link GifActivity}
 */
public interface GifActivitySubcomponent extends AndroidInjector<GifActivity> {

    /**
     * Dagger-subcomponent builder for the {@link GifActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<GifActivity> {
    }
}
