/*
 * Builds CategoryViewModel instances for Dagger from three injected providers: a
 * FileSearchRepository, an EventTracker and a SmartlookTracker. The providers are stored at
 * construction, and each get() call asks every provider for a value and passes them to a new view
 * model.
 */
package br.com.fs.otimizador.category;

import app.analytics.EventTracker;
import br.com.fs.otimizador.config.SmartlookTracker;
import br.com.fs.otimizador.media.search.repository.FileSearchRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FilterProviderFactory implements Factory<CategoryViewModel> {
    private final Provider<FileSearchRepository> searchRepositoryProvider;
    private final Provider<EventTracker> analyticsProvider;
    private final Provider<SmartlookTracker> appRecordProvider;

    public FilterProviderFactory(Provider<FileSearchRepository> searchRepositoryProvider, Provider<EventTracker> analyticsProvider, Provider<SmartlookTracker> appRecordProvider) {
        this.searchRepositoryProvider = searchRepositoryProvider;
        this.analyticsProvider = analyticsProvider;
        this.appRecordProvider = appRecordProvider;
    }

    public static FilterProviderFactory create(Provider<FileSearchRepository> searchRepositoryProvider, Provider<EventTracker> analyticsProvider, Provider<SmartlookTracker> appRecordProvider) {
        return new FilterProviderFactory(searchRepositoryProvider, analyticsProvider, appRecordProvider);
    }

    @Override
    public CategoryViewModel get() {
        // Nothing is cached here, so every call returns a distinct view model; whether its
        // dependencies are shared depends on how each provider is bound.
        return new CategoryViewModel(this.searchRepositoryProvider.get(), this.analyticsProvider.get(), this.appRecordProvider.get());
    }
}
