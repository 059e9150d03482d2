/*
 * Creates HomeViewModel instances for injection from three providers: the file search repository,
 * the event tracker and the SmartlookTracker. The providers are stored as given and resolved only
 * inside get(), so constructing this factory or calling create does no work. Each view model
 * receives whatever its providers return at that moment.
 */
package br.com.fs.otimizador.shared.media.gallery.viewmodel;

import app.analytics.EventTracker;
import br.com.fs.otimizador.config.SmartlookTracker;
import br.com.fs.otimizador.media.search.repository.FileSearchRepository;
import br.com.fs.otimizador.whatsapp.viewmodel.HomeViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for HomeViewModel; every get() builds a new one, which starts loading the files.
 */
public final class HomeViewModelFactory implements Factory<HomeViewModel> {
    private final Provider<FileSearchRepository> searchRepositoryProvider;
    private final Provider<EventTracker> analyticsProvider;
    private final Provider<SmartlookTracker> appRecordProvider;

    public HomeViewModelFactory(Provider<FileSearchRepository> searchRepositoryProvider, Provider<EventTracker> analyticsProvider, Provider<SmartlookTracker> appRecordProvider) {
        this.searchRepositoryProvider = searchRepositoryProvider;
        this.analyticsProvider = analyticsProvider;
        this.appRecordProvider = appRecordProvider;
    }

    public static HomeViewModelFactory create(Provider<FileSearchRepository> searchRepositoryProvider, Provider<EventTracker> analyticsProvider, Provider<SmartlookTracker> appRecordProvider) {
        return new HomeViewModelFactory(searchRepositoryProvider, analyticsProvider, appRecordProvider);
    }

    @Override
    public HomeViewModel get() {
        // Providers are called in argument order, repository first. Because building the view
        // model starts its work, each call here is where that work begins.
        return new HomeViewModel(this.searchRepositoryProvider.get(), this.analyticsProvider.get(), this.appRecordProvider.get());
    }
}
