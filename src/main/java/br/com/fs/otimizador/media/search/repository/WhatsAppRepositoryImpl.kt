/*
 * Exposes WhatsApp folder lookups through the FileSearchRepository contract: each method runs one
 * WhatsAppFolders call on the IO dispatcher and returns its FileInfo wrapped in a Deferred. The
 * methods share only the provider, keep no state and can be called in any order.
 */
package br.com.fs.otimizador.media.search.repository

import app.media.whatsapp.WhatsAppFolders
import app.media.model.FileInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class WhatsAppRepositoryImpl(private val provider: WhatsAppFolders) : FileSearchRepository {
    /**
     * withContext waits for its child async to finish before returning, so the call suspends until
     * the lookup is done and the returned Deferred is already complete.
     */
    override suspend fun getDocumentFilesAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        // If the provider throws, the failed child fails the withContext scope, so the exception
        // surfaces from this call rather than from a later await.
        async {
            provider.getDocuments()
        }
    }

    override suspend fun getVideoFilesAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getVideos()
        }
    }

    /**
     * The audio result comes only from the provider's voice notes.
     */
    override suspend fun getAudioFilesAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getVoiceNotes()
        }
    }

    override suspend fun getDocumentFilesSentAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getSentDocuments()
        }
    }

    override suspend fun getGifFilesAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getGifs()
        }
    }

    override suspend fun getGifFilesSentAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getSentGifs()
        }
    }

    override suspend fun getGifFilesReceiveAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getReceivedGifs()
        }
    }

    override suspend fun getImageFilesSentAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getSentImages()
        }
    }

    override suspend fun getVideoFilesReceiveAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getReceivedVideos()
        }
    }

    override suspend fun getImageFilesAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getImages()
        }
    }

    override suspend fun getImageFilesReceiveAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getReceivedImages()
        }
    }

    override suspend fun getVideoFilesSentAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getSentVideos()
        }
    }

    override suspend fun getStickerFilesAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getStickers()
        }
    }

    /**
     * Every method follows this same pattern, so a change to dispatching or error behaviour must
     * be repeated in each.
     */
    override suspend fun getDocumentFilesReceiveAsync(): Deferred<FileInfo> = withContext(Dispatchers.IO) {
        async {
            provider.getReceivedDocuments()
        }
    }
}
