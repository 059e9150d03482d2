/*
 * Builds ViewModelFactory instances from a map that links each view-model class to the provider
 * that creates it. The static create does the same as the constructor. Nothing is cached between
 * calls, so every get() returns a fresh factory.
 */
package br.com.fs.otimizador;

import androidx.lifecycle.ViewModel;
import dagger.internal.Factory;
import java.util.Map;
import javax.inject.Provider;

/**
 * Dagger factory for ViewModelFactory. The map provider is read on each get().
 */
public final class ViewModelFactoryFactory implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public ViewModelFactoryFactory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    public static ViewModelFactoryFactory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new ViewModelFactoryFactory(creatorsProvider);
    }

    @Override
    public ViewModelFactory get() {
        return new ViewModelFactory(this.creatorsProvider.get());
    }
}
