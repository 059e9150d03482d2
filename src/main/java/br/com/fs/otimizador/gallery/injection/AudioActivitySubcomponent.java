package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link AudioActivity}
 */
public interface AudioActivitySubcomponent extends AndroidInjector<AudioActivity> {

    /**
     * Dagger-subcomponent builder for the {@link AudioActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<AudioActivity> {
    }
}
