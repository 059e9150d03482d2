/*
 * Writes a ViewModelProvider.Factory and a PrefsStore directly into fields of a
 * ThumbRecyclerFragment. The two setters are independent, so either one may be called without the
 * other.
 */
package br.com.fs.otimizador.category.ui;

import androidx.lifecycle.ViewModelProvider;
import app.util2.PrefsStore;

public final class GroupedViewModelInjector {

    public static <TGrouped> void setFactory(ThumbRecyclerFragment<TGrouped> fragment,
                                             ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }

    public static <TGrouped> void setPreferences(ThumbRecyclerFragment<TGrouped> fragment,
                                                       PrefsStore selectionListener) {
        fragment.preferences = selectionListener;
    }
}
