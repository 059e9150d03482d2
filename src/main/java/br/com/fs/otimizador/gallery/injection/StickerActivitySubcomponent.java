package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.StickerActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link StickerActivity}
 */
public interface StickerActivitySubcomponent extends AndroidInjector<StickerActivity> {

    /**
     * Dagger-subcomponent builder for the {@link StickerActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<StickerActivity> {
    }
}
