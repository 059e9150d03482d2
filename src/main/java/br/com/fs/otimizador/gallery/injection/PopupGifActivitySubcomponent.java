package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.PopupGifActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link PopupGifActivity}
 */
public interface PopupGifActivitySubcomponent extends AndroidInjector<PopupGifActivity> {

    /**
     * Dagger-subcomponent builder for the {@link PopupGifActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<PopupGifActivity> {
    }
}
