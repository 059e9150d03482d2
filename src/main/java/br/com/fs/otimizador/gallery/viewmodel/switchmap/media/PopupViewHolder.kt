/*
 * Three view holders, for video, image and audio, each inflate their layout through
 * PopupItemInflater when built. bind tags the item view with its adapter position, then passes the
 * file path to bindModel, which each subclass overrides to show or play that file.
 */
package br.com.fs.otimizador.gallery.viewmodel.switchmap.media

import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import app.file.getUriFromFile
import br.com.limpazap.R
import br.com.fs.otimizador.util.loadImage
import br.com.fs.otimizador.category.MediaCategory
import com.github.chrisbanes.photoview.PhotoView
import java.io.File

sealed class PopupViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  open fun bindModel(model: String) {
  }

  fun bind(dataModel: String) {
    itemView.contentDescription = adapterPosition.toString()

    bindModel(dataModel)
  }

  class VideoViewHolder(parent: ViewGroup) : PopupViewHolder(PopupItemInflater.inflate(parent, MediaCategory.VIDEOS)) {
    override fun bindModel(model: String) {

      // Anchoring to the video view positions the playback controls over it.
      val mediaController = MediaController(itemView.context)
      mediaController.setAnchorView(itemView.findViewById<VideoView>(R.id.popupVideoView))
      val videoView = itemView.findViewById<VideoView>(R.id.popupVideoView)
      videoView.setMediaController(mediaController)
      // The path becomes a File and then a Uri via getUriFromFile; playback starts as soon as the
      // item binds.
      videoView.setVideoURI(File(model).getUriFromFile(itemView.context))
      videoView.requestFocus()
      videoView.start()
    }
  }

  class ImageViewHolder(parent: ViewGroup) : PopupViewHolder(PopupItemInflater.inflate(parent, MediaCategory.IMAGES)) {
    override fun bindModel(model: String) {
      itemView.findViewById<PhotoView>(R.id.popupImageView).loadImage(itemView.context, model)
    }
  }

  class AudioViewHolder(parent: ViewGroup) : PopupViewHolder(PopupItemInflater.inflate(parent, MediaCategory.AUDIOS)) {
    override fun bindModel(model: String) {
      // Audio plays through a VideoView too, with the same controller setup as the video holder.
      val mediaController = MediaController(itemView.context)
      mediaController.setAnchorView(itemView.findViewById<VideoView>(R.id.popupAudioView))
      val audioView = itemView.findViewById<VideoView>(R.id.popupAudioView)
      audioView.setMediaController(mediaController)
      audioView.setVideoURI(File(model).getUriFromFile(itemView.context))
      audioView.requestFocus()
      audioView.start()
    }

  }

}
