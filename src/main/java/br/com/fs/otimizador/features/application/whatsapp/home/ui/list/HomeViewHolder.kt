/*
 * Binds one home row. bind picks an icon and a plural title from the item's MediaCategory, then
 * bindCategory fills the thumbnail, the title and the info text in that order. Finally it wires
 * the row click to the listener. Views are looked up with findViewById on each bind, and every
 * visibility that one branch changes is reset by the other, because recycled holders keep their
 * previous state.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.recyclerview.widget.RecyclerView
import app.file.formatSize
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.feedback.ItemActionListener
import br.com.fs.otimizador.features.application.whatsapp.home.ui.model.HomeListItem
import br.com.fs.otimizador.util.loadImage
import br.com.limpazap.R

class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Sent as the tag of each click so the listener can tell which holder raised it.
         */
        val TAG = HomeViewHolder::class.java.simpleName
    }

    private fun bindThumbnail(@DrawableRes iconRes: Int) {
        val thumbImageView = itemView.findViewById<ImageView>(R.id.thumbImageView)
        thumbImageView.loadImage(itemView.context, iconRes)
    }

    private fun bindTitle(@PluralsRes pluralsRes: Int) {
        // Quantity 0 selects the zero or "other" plural form, so the title is the plural word
        // however many files exist; capitalize uppercases only its first character.
        val title = itemView.resources.getQuantityString(pluralsRes, 0).capitalize()
        itemView.findViewById<TextView>(R.id.titleTextView).apply {
            text = title
        }.contentDescription = title
    }

    // Shows "calculating" until the item count is known, then the count and the total size
    private fun bindInfo(dataModel: HomeListItem) {
        val info: String
        // A null count means the count is not computed yet; a real count of 0 takes the else
        // branch and shows "0" with a size.
        if (dataModel.count == null) {
            info = itemView.context.getString(R.string.calculating)
            // Hides the size while calculating; the else branch makes it visible again, which a
            // recycled row that was last hidden needs.
            itemView.findViewById<TextView>(R.id.othersInfoTextView).visibility = View.GONE
        } else {
            // As an expression, this when must cover every MediaCategory constant, and its plurals
            // must stay in step with the titles chosen in bind.
            val itemRes = when (dataModel.category) {
                MediaCategory.IMAGES -> R.plurals.pictures
                MediaCategory.VIDEOS -> R.plurals.videos
                MediaCategory.DOCUMENTS -> R.plurals.documents
                MediaCategory.AUDIOS -> R.plurals.audios
                MediaCategory.GIFS -> R.plurals.gifs
                MediaCategory.STICKERS -> R.plurals.stickers
            }
            // For a count of 3, getQuantityString picks the plural form for 3, and the count and
            // that word fill quantity_by_category. The ?: 0 only satisfies the type, because a var
            // on another object is not smart-cast to non-null.
            info = itemView.resources.getString(
                R.string.quantity_by_category,
                dataModel.count,
                itemView.context.resources.getQuantityString(
                    itemRes, dataModel.count ?: 0
                )
            )
            itemView.findViewById<TextView>(R.id.othersInfoTextView).apply {
                text = formatSize(dataModel.size, false)
                visibility = View.VISIBLE
            }
        }
        // The same text goes into contentDescription so screen readers announce the row's info.
        itemView.findViewById<TextView>(R.id.descriptionTextView).apply {
            text = info
            contentDescription = info
        }
    }

    private fun bindCategory(@DrawableRes iconRes: Int, @PluralsRes titleRes: Int, dataModel: HomeListItem) {
        bindThumbnail(iconRes)
        bindTitle(titleRes)
        bindInfo(dataModel)
    }

    private fun setItemClick(listener: ItemActionListener<HomeListItem>?, dataModel: HomeListItem) {
        // The listener and dataModel are captured at bind, but adapterPosition is read when the
        // click happens. It is NO_POSITION (-1) if the row is no longer in the adapter.
        itemView.setOnClickListener {
            listener?.onItemAction(
                view = null,
                position = adapterPosition,
                dataModel = dataModel,
                tag = TAG
            )
        }
    }

    fun bind(dataModel: HomeListItem, listener: ItemActionListener<HomeListItem>?) {
        // Labels the whole row with its position as text.
        itemView.contentDescription = adapterPosition.toString()

        // Each category maps to its own drawable and plurals pair; every branch goes through
        // bindCategory with the same dataModel.
        when (dataModel.category) {
            MediaCategory.IMAGES -> {
                bindCategory(
                    iconRes = R.drawable.images,
                    titleRes = R.plurals.pictures,
                    dataModel = dataModel
                )
            }
            MediaCategory.VIDEOS -> {
                bindCategory(
                    iconRes = R.drawable.video,
                    titleRes = R.plurals.videos,
                    dataModel = dataModel
                )
            }
            MediaCategory.DOCUMENTS -> {
                bindCategory(
                    iconRes = R.drawable.folder,
                    titleRes = R.plurals.documents,
                    dataModel = dataModel
                )
            }
            MediaCategory.AUDIOS -> {
                bindCategory(
                    iconRes = R.drawable.audio,
                    titleRes = R.plurals.audios,
                    dataModel = dataModel
                )
            }
            MediaCategory.GIFS -> {
                bindCategory(
                    iconRes = R.drawable.gif,
                    titleRes = R.plurals.gifs,
                    dataModel = dataModel
                )
            }
            MediaCategory.STICKERS -> {
                bindCategory(
                    iconRes = R.drawable.sticker,
                    titleRes = R.plurals.stickers,
                    dataModel = dataModel
                )
            }
        }

        // Runs after the category branches, so every bound row gets a fresh click handler tied to
        // this item.
        setItemClick(listener, dataModel)
    }
}
