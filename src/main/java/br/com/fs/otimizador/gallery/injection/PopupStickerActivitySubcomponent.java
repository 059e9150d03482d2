package br.com.fs.otimizador.gallery.injection;

import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.PopupStickerActivity;
import dagger.android.AndroidInjector;

/**
 * Dagger-component root for the {@link PopupStickerActivity}
 */
public interface PopupStickerActivitySubcomponent extends AndroidInjector<PopupStickerActivity> {

    /**
     * Dagger-subcomponent builder for the {@link PopupStickerActivitySubcomponent}.
     */
    interface Builder extends AndroidInjector.Factory<PopupStickerActivity> {
    }
}
