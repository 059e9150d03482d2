/*
 * Sets the view-model factory on the home fragment from outside it. A null fragment throws
 * NullPointerException, because the field is accessed directly.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui;

import androidx.lifecycle.ViewModelProvider;

/**
 * Writes the factory directly into the fragment field, replacing any earlier value.
 */
public final class WhatsAppHomeInjector {
    public static void setViewModelFactory(WhatsAppHomeFragment fragment,
                                           ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
