package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.home.ui.WhatsAppHomeFragment;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link WhatsAppHomeFragment}
 */
public interface HomeFragmentSubcomponent extends AndroidInjector<WhatsAppHomeFragment> {

    /**
     * Dagger-subcomponent builder for the {@link HomeFragmentSubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<WhatsAppHomeFragment> {
    }
}
