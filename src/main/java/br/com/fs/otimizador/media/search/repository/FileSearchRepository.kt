package br.com.fs.otimizador.media.search.repository

import app.core.common.data.search.whatsapp.model.FileInfo
import kotlinx.coroutines.Deferred

/**
 * Each search returns a Deferred, so several searches can run at once and be awaited together.
 */
interface FileSearchRepository {

  /**
   * All fourteen methods share this shape and differ only by category.
   */
  suspend fun searchCategory01(): Deferred<FileInfo>

  suspend fun searchCategory02(): Deferred<FileInfo>

  suspend fun searchCategory03(): Deferred<FileInfo>

  suspend fun searchCategory04(): Deferred<FileInfo>

  suspend fun searchCategory05(): Deferred<FileInfo>

  suspend fun searchCategory06(): Deferred<FileInfo>

  suspend fun searchCategory07(): Deferred<FileInfo>

  suspend fun searchCategory08(): Deferred<FileInfo>

  suspend fun searchCategory09(): Deferred<FileInfo>

  suspend fun searchCategory10(): Deferred<FileInfo>

  suspend fun searchCategory11(): Deferred<FileInfo>

  suspend fun searchCategory12(): Deferred<FileInfo>

  suspend fun searchCategory13(): Deferred<FileInfo>

  suspend fun searchCategory14(): Deferred<FileInfo>

}
