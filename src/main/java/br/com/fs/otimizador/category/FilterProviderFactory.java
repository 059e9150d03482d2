package br.com.fs.otimizador.category;

import app.analytics.EventTracker;
import br.com.fs.otimizador.config.SmartlookTracker;
import br.com.fs.otimizador.media.search.repository.FileSearchRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for CategoryViewModel. It keeps providers rather than instances, so nothing is
 * resolved until get() is called.
 */
public final class FilterProviderFactory implements Factory<CategoryViewModel> {
    private final Provider<FileSearchRepository> searchRepositoryProvider;
    private final Provider<EventTracker> settingsProvider;
    private final Provider<SmartlookTracker> storageProvider;

    public FilterProviderFactory(Provider<FileSearchRepository> provider, Provider<EventTracker> provider2, Provider<SmartlookTracker> provider3) {
        this.searchRepositoryProvider = provider;
        this.settingsProvider = provider2;
        this.storageProvider = provider3;
    }

    public static FilterProviderFactory create(Provider<FileSearchRepository> provider, Provider<EventTracker> provider2, Provider<SmartlookTracker> provider3) {
        return new FilterProviderFactory(provider, provider2, provider3);
    }

    @Override
    public CategoryViewModel get() {
        // Every call builds a new CategoryViewModel. Argument order must match its constructor:
        // search repository, event tracker, Smartlook tracker.
        return new CategoryViewModel(this.searchRepositoryProvider.get(), this.settingsProvider.get(), this.storageProvider.get());
    }
}
