/*
 * Dagger factory for a FileSearchRepository. Each get() first pulls a WhatsAppFolders from its
 * provider, then passes it to the SearchModule's provideFileSearchRepository. Nothing is cached
 * here, so every get() repeats that chain unless the provider or module reuses instances.
 */
package br.com.fs.otimizador.gallery.injection;

import app.media.whatsapp.WhatsAppFolders;
import br.com.fs.otimizador.media.search.repository.FileSearchRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CacheRepositoryFactory implements Factory<FileSearchRepository> {
  private final SearchModule module;
  private final Provider<WhatsAppFolders> whatsAppFoldersProvider;

  public CacheRepositoryFactory(SearchModule module, Provider<WhatsAppFolders> whatsAppFoldersProvider) {
    this.module = module;
    this.whatsAppFoldersProvider = whatsAppFoldersProvider;
  }

  public static CacheRepositoryFactory create(SearchModule module, Provider<WhatsAppFolders> whatsAppFoldersProvider) {
    return new CacheRepositoryFactory(module, whatsAppFoldersProvider);
  }

  /**
   * The static form lets callers pass the folders in themselves. A null result from the module
   * throws a NullPointerException.
   */
  public static FileSearchRepository provideRepository(SearchModule module, WhatsAppFolders fileProvider) {
    return Preconditions.checkNotNull(module.provideFileSearchRepository(fileProvider), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FileSearchRepository get() {
    return provideRepository(module, whatsAppFoldersProvider.get());
  }
}
