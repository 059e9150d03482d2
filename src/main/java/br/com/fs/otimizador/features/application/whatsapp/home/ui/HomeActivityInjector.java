/*
 * Sets the view-model factory on a HomeActivity from outside the activity. A null activity throws
 * NullPointerException, because the field is accessed directly.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui;

import androidx.lifecycle.ViewModelProvider;

/**
 * Writes the factory directly into the activity field, replacing any earlier value.
 */
public final class HomeActivityInjector {
    public static void setViewModelFactory(HomeActivity homeActivity,
                                           ViewModelProvider.Factory factory) {
        homeActivity.viewModelFactory = factory;
    }
}
