package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.home.ui.HomeActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link HomeActivity}
 */
public interface HomeActivitySubcomponent extends AndroidInjector<HomeActivity> {

    /**
     * Dagger-subcomponent builder for the {@link HomeActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<HomeActivity> {
    }
}
