/*
 * Sets a PopupActivity host's viewModelFactory field to the given ViewModelProvider.Factory by
 * direct assignment.
 */
package br.com.fs.otimizador.category.ui;

import androidx.lifecycle.ViewModelProvider;

public final class ProviderFactoryInjector {
    public static void setFactory(PopupActivity host,
                                  ViewModelProvider.Factory factory) {
        host.viewModelFactory = factory;
    }
}
