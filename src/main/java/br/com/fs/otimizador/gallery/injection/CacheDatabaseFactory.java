/*
 * Dagger factory that yields a WhatsAppFolders by calling the held SearchModule's
 * provideFileSearchProvider on every get(). Nothing is cached here.
 */
package br.com.fs.otimizador.gallery.injection;

import app.media.whatsapp.WhatsAppFolders;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheDatabaseFactory implements Factory<WhatsAppFolders> {
  private final SearchModule module;

  public CacheDatabaseFactory(SearchModule module) {
    this.module = module;
  }

  public static CacheDatabaseFactory create(SearchModule module) {
    return new CacheDatabaseFactory(module);
  }

  public static WhatsAppFolders provideWhatsAppFolders(SearchModule module) {
    // checkNotNull makes a null module result fail at once with a NullPointerException instead of
    // being injected.
    return Preconditions.checkNotNull(module.provideFileSearchProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WhatsAppFolders get() {
    return provideWhatsAppFolders(module);
  }
}
