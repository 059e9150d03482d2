/*
 * Declares how callers fetch media file listings by kind, with sent and received variants for
 * documents, videos, GIFs and images and single queries for audio and stickers. Each suspend call
 * hands back a Deferred, so the caller awaits the FileInfo separately; SearchModule binds this to
 * WhatsAppRepositoryImpl.
 */
package br.com.fs.otimizador.media.search.repository

import app.media.model.FileInfo
import kotlinx.coroutines.Deferred

interface FileSearchRepository {

  suspend fun getDocumentFilesAsync(): Deferred<FileInfo>

  suspend fun getVideoFilesAsync(): Deferred<FileInfo>

  suspend fun getAudioFilesAsync(): Deferred<FileInfo>

  suspend fun getDocumentFilesSentAsync(): Deferred<FileInfo>

  suspend fun getGifFilesAsync(): Deferred<FileInfo>

  suspend fun getGifFilesSentAsync(): Deferred<FileInfo>

  suspend fun getGifFilesReceiveAsync(): Deferred<FileInfo>

  suspend fun getImageFilesSentAsync(): Deferred<FileInfo>

  suspend fun getVideoFilesReceiveAsync(): Deferred<FileInfo>

  suspend fun getImageFilesAsync(): Deferred<FileInfo>

  suspend fun getImageFilesReceiveAsync(): Deferred<FileInfo>

  suspend fun getVideoFilesSentAsync(): Deferred<FileInfo>

  suspend fun getStickerFilesAsync(): Deferred<FileInfo>

  suspend fun getDocumentFilesReceiveAsync(): Deferred<FileInfo>

}
