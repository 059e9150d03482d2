/*
 * Supplies GalleryViewModel instances to Dagger from an EventTracker provider and a
 * SmartlookTracker provider, resolving both anew on each get() call.
 */
package br.com.fs.otimizador.category;

import app.analytics.EventTracker;
import br.com.fs.otimizador.config.SmartlookTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsProviderFactory implements Factory<GalleryViewModel> {
    private final Provider<EventTracker> analyticsProvider;
    private final Provider<SmartlookTracker> appRecordProvider;

    public SettingsProviderFactory(Provider<EventTracker> analyticsProvider, Provider<SmartlookTracker> appRecordProvider) {
        this.analyticsProvider = analyticsProvider;
        this.appRecordProvider = appRecordProvider;
    }

    public static SettingsProviderFactory create(Provider<EventTracker> analyticsProvider, Provider<SmartlookTracker> appRecordProvider) {
        return new SettingsProviderFactory(analyticsProvider, appRecordProvider);
    }

    @Override
    public GalleryViewModel get() {
        // The EventTracker is passed first and the SmartlookTracker second, matching the
        // constructor's order, and each call creates a fresh view model with no caching here.
        return new GalleryViewModel(this.analyticsProvider.get(), this.appRecordProvider.get());
    }
}
