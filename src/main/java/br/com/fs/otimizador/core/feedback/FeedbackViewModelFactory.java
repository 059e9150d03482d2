/*
 * Supplies FeedbackViewModel instances for injection and holds one provider each for the event
 * tracker, the preference store and the SmartlookTracker. The providers are stored unresolved and
 * only get() asks them for values, so building this factory or calling create constructs none of
 * the three.
 */
package br.com.fs.otimizador.core.feedback;

import app.analytics.EventTracker;
import app.util2.PrefsStore;
import br.com.fs.otimizador.config.SmartlookTracker;
import br.com.fs.otimizador.feedback.viewmodel.FeedbackViewModel;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for FeedbackViewModel; every get() builds a new one.
 */
public final class FeedbackViewModelFactory implements Factory<FeedbackViewModel> {
    private final Provider<EventTracker> analyticsProvider;
    private final Provider<PrefsStore> preferencesProvider;
    private final Provider<SmartlookTracker> appRecordProvider;

    public FeedbackViewModelFactory(Provider<EventTracker> analyticsProvider, Provider<PrefsStore> preferencesProvider, Provider<SmartlookTracker> appRecordProvider) {
        this.analyticsProvider = analyticsProvider;
        this.preferencesProvider = preferencesProvider;
        this.appRecordProvider = appRecordProvider;
    }

    public static FeedbackViewModelFactory create(Provider<EventTracker> analyticsProvider, Provider<PrefsStore> preferencesProvider, Provider<SmartlookTracker> appRecordProvider) {
        return new FeedbackViewModelFactory(analyticsProvider, preferencesProvider, appRecordProvider);
    }

    @Override
    public FeedbackViewModel get() {
        // The three providers are asked once per call, in argument order: tracker, store, then
        // SmartlookTracker. If any of them throws, no view model is built.
        return new FeedbackViewModel(this.analyticsProvider.get(), this.preferencesProvider.get(), this.appRecordProvider.get());
    }
}
