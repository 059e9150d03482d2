/*
 * Picks the video, image or audio popup layout and inflates it from the parent's context,
 * unattached.
 */
package br.com.fs.otimizador.gallery.viewmodel.switchmap.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.fs.otimizador.category.MediaCategory
import br.com.limpazap.R

object PopupItemInflater {

  fun inflate(parent: ViewGroup, mediaCategory: MediaCategory): View {
    val itemResId = when (mediaCategory) {
      MediaCategory.VIDEOS -> R.layout.popup_video_item
      MediaCategory.IMAGES -> R.layout.popup_image_item
      MediaCategory.AUDIOS -> R.layout.popup_audio_item
      else -> 0
    }
    // Passing false lets RecyclerView attach the view itself while still using the parent's layout
    // params.
    return LayoutInflater.from(parent.context).inflate(itemResId, parent, false)
  }

}
