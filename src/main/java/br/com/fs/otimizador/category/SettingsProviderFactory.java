package br.com.fs.otimizador.category;

import app.analytics.EventTracker;
import br.com.fs.otimizador.config.SmartlookTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsProviderFactory implements Factory<GalleryViewModel> {
    private final Provider<EventTracker> settingsProvider;
    private final Provider<SmartlookTracker> storageProvider;

    public SettingsProviderFactory(Provider<EventTracker> provider, Provider<SmartlookTracker> provider2) {
        this.settingsProvider = provider;
        this.storageProvider = provider2;
    }

    public static SettingsProviderFactory create(Provider<EventTracker> provider, Provider<SmartlookTracker> provider2) {
        return new SettingsProviderFactory(provider, provider2);
    }

    @Override
    public GalleryViewModel get() {
        // Every call builds a new GalleryViewModel from fresh provider results, event tracker
        // first and Smartlook tracker second. Nothing is cached between calls.
        return new GalleryViewModel(this.settingsProvider.get(), this.storageProvider.get());
    }
}
