/*
 * Assigns a ViewModelProvider.Factory directly into a CategoryActivity's viewModelFactory field,
 * so the activity receives its factory from outside.
 */
package br.com.fs.otimizador.category.ui;

import androidx.lifecycle.ViewModelProvider;

public final class ActivityViewModelFactoryInjector {
    public static void setViewModelFactory(CategoryActivity categoryActivity,
                                           ViewModelProvider.Factory factory) {
        categoryActivity.viewModelFactory = factory;
    }
}
