/*
 * Builds the file search chain: a new WhatsAppFolders provider is created first, then passed into
 * WhatsAppRepositoryImpl, which is returned as the FileSearchRepository.
 */
package br.com.fs.otimizador.gallery.injection

import app.media.whatsapp.WhatsAppFolders
import br.com.fs.otimizador.media.search.repository.FileSearchRepository
import br.com.fs.otimizador.media.search.repository.WhatsAppRepositoryImpl

class SearchModule {

  fun provideFileSearchProvider(): WhatsAppFolders {
    return WhatsAppFolders()
  }

  fun provideFileSearchRepository(fileSearchProvider: WhatsAppFolders): FileSearchRepository {
    return WhatsAppRepositoryImpl(fileSearchProvider)
  }
}
