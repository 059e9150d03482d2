package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.audios.ui.PopupAudioActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link PopupAudioActivity}
 */
public interface PopupAudioActivitySubcomponent extends AndroidInjector<PopupAudioActivity> {

    /**
     * Dagger-subcomponent builder for the {@link PopupAudioActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<PopupAudioActivity> {
    }
}
