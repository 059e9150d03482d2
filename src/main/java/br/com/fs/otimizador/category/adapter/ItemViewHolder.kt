/*
 * Binds gallery rows (headers, month separators, and image, audio, document and video entries) to
 * their views for a list adapter. The shared bind sets the checkbox for edit or display mode, dims
 * checked thumbnails, loads the thumbnail, wires the click callbacks, and then calls bindItem.
 * Each subclass picks its layout through createView or createViewForMode from the item type, media
 * category and show style, and sets its own texts and icons. Views that show file names or
 * previews are passed to the tracker's blacklistView.
 */
package br.com.fs.otimizador.category.adapter

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.ShowStyle
import app.util2.DurationReader
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.feedback.BaseViewHolder
import br.com.fs.otimizador.util.getMonthName
import br.com.fs.otimizador.util.loadImage
import br.com.fs.otimizador.util.show
import br.com.limpazap.R

/**
 * Holders are recycled across items, so each bind must reset every visual state it might have
 * changed for an earlier item. Header and month holders are built with a null showStyle; media
 * holders get the style that chose their layout.
 */
sealed class ItemViewHolder(
    val clickCallback: (Int, GalleryItem) -> Unit,
    val longClickCallback: (Int, GalleryItem) -> Boolean,
    private val showStyle: ShowStyle?,
    view: View
) : BaseViewHolder<GalleryItem>(view) {
    /**
     * One tracker is created per holder from the view's context. Subclasses use it only to call
     * blacklistView on title and thumbnail views.
     */
    protected val tracker = SmartlookTracker(view.context)

    abstract val checkBox: CheckBox
    abstract val thumbImage: ImageView
    /**
     * Gates both the dimming and the thumbnail loading in the base class. It is true only for
     * ImageViewHolder and VideoViewHolder.
     */
    abstract val dimOnCheck: Boolean

    abstract fun bindItem(model: GalleryItem, showStyle: ShowStyle?)

    /** Resets the checkbox when not in edit mode **/
    private fun bindDisplayMode(item: GalleryItem) {
        // The checkbox is unchecked here, and item.isChecked is passed to show to control its
        // visibility.
        checkBox.isChecked = false
        checkBox.show(item.isChecked)
        if (dimOnCheck) {
            // Undoes any dimming left from an earlier edit-mode bind of this recycled holder.
            thumbImage.alpha = 1.0f
            thumbImage.colorFilter = null
        }
    }

    /** Shows the checkbox with the item's checked state in edit mode **/
    private fun bindEditMode(item: GalleryItem) {
        checkBox.isChecked = item.isChecked
        checkBox.show()
        if (dimOnCheck) {
            if (item.isChecked) {
                // A checked item in edit mode gets alpha 0.2 and a black LIGHTEN filter. An
                // unchecked one returns to alpha 1.0 with no filter, so a recycled dimmed holder
                // does not stay dim.
                thumbImage.alpha = 0.2f
                thumbImage.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.LIGHTEN)
            } else {
                thumbImage.alpha = 1.0f
                thumbImage.colorFilter = null
            }
        }
    }

    /**
     * Only dimming holders load a thumbnail from the item's id. Audio and document holders set
     * their own icon in bindItem, and header and month holders use a detached ImageView.
     */
    private fun loadThumb(imagePath: String) {
        if (dimOnCheck) {
            thumbImage.loadImage(context, imagePath)
        }
    }

    override fun bind(item: GalleryItem) {
        // The content description is the adapter position as a string, for example "5" for the
        // sixth row.
        itemView.contentDescription = adapterPosition.toString()

        if (item.isEditMode) {
            bindEditMode(item)
        } else {
            bindDisplayMode(item)
        }
        // Load the thumbnail
        loadThumb(item.id)
        // Bind click and long click events
        itemView.setOnClickListener { clickCallback.invoke(layoutPosition, item) }
        // The callback's Boolean is returned as-is, so it decides whether the long click counts as
        // consumed.
        itemView.setOnLongClickListener { longClickCallback.invoke(layoutPosition, item) }

        // Runs last, after the checkbox and dimming are set, and receives the style stored at
        // construction.
        bindItem(item, showStyle)
    }

    class HeaderViewHolder(
        parent: ViewGroup,
        clickCallback: (Int, GalleryItem) -> Unit,
        longClickCallback: (Int, GalleryItem) -> Boolean
    ) : ItemViewHolder(
        clickCallback, longClickCallback, null, parent.createView(GalleryItem.ItemType.HEADER)
    ) {
        override val checkBox: CheckBox = itemView.findViewById(R.id.groupedCheckBox)
        /**
         * This ImageView is never attached to the layout; it only fills the abstract member.
         * Because dimOnCheck is false, the base class never touches it.
         */
        override val thumbImage: ImageView = ImageView(context)
        override val dimOnCheck = false

        override fun bindItem(model: GalleryItem, showStyle: ShowStyle?) {
            // For any model that is not a HeaderItem, the title keeps whatever text the recycled
            // view had.
            if (model is GalleryItem.HeaderItem) {
                itemView.findViewById<TextView>(R.id.groupedTextView).text = model.title
            }
        }
    }

    class MonthViewHolder(
        parent: ViewGroup,
        clickCallback: (Int, GalleryItem) -> Unit,
        longClickCallback: (Int, GalleryItem) -> Boolean
    ): ItemViewHolder(
        clickCallback, longClickCallback, null, parent.createView(GalleryItem.ItemType.MONTH)
    ) {
        override val checkBox: CheckBox = itemView.findViewById(R.id.subGroupedCheckBox)
        override val thumbImage: ImageView = ImageView(context)
        override val dimOnCheck = false

        override fun bindItem(model: GalleryItem, showStyle: ShowStyle?) {
            if (model is GalleryItem.MonthItem) {
                // Fills month_year_format with the capitalized month name from getMonthName and
                // the item's referenceId.
                itemView.findViewById<TextView>(R.id.subGroupedTextView).text = context.getString(
                    R.string.month_year_format,
                    model.month.getMonthName().capitalize(),
                    model.referenceId
                )
            }
        }
    }

    class ImageViewHolder(
        parent: ViewGroup,
        showStyle: ShowStyle,
        clickCallback: (Int, GalleryItem) -> Unit,
        longClickCallback: (Int, GalleryItem) -> Boolean
    ) : ItemViewHolder(
        clickCallback, longClickCallback, showStyle,
        parent.createViewForMode(GalleryItem.ItemType.CATEGORY_ITEM, MediaCategory.IMAGES, showStyle)
    ) {
        override val checkBox: CheckBox = itemView.findViewById(R.id.itemCheckBox)
        override val thumbImage: ImageView = itemView.findViewById(R.id.thumbImageView)
        override val dimOnCheck = true

        override fun bindItem(model: GalleryItem, showStyle: ShowStyle?) {
            // LIST sets the title and the size/date description; GRID only blacklists the
            // thumbnail; a null or other style changes nothing here. The thumbnail itself is
            // loaded by the base bind.
            when (showStyle) {
                ShowStyle.LIST -> {
                    if (model is GalleryItem.CategoryItem) {
                        tracker.blacklistView(itemView.findViewById(R.id.titleTextView))
                        tracker.blacklistView(itemView.findViewById(R.id.thumbImageView))

                        itemView.findViewById<TextView>(R.id.titleTextView).text = model.displayName
                        // Fills bytes_and_created_date with the size label first, then the
                        // last-modified label.
                        itemView.findViewById<TextView>(R.id.descriptionTextView).text =
                            itemView.resources.getString(
                                R.string.bytes_and_created_date,
                                model.sizeLabel,
                                model.lastModifiedLabel
                            )
                    }
                }
                ShowStyle.GRID -> {
                    tracker.blacklistView(itemView.findViewById(R.id.thumbImageView))
                }
                else -> Unit
            }
        }
    }

    class AudioViewHolder(
        parent: ViewGroup,
        showStyle: ShowStyle,
        clickCallback: (Int, GalleryItem) -> Unit,
        longClickCallback: (Int, GalleryItem) -> Boolean
    ) : ItemViewHolder(
        clickCallback, longClickCallback, showStyle,
        parent.createViewForMode(GalleryItem.ItemType.CATEGORY_ITEM, MediaCategory.AUDIOS, showStyle)
    ) {
        override val checkBox: CheckBox = itemView.findViewById(R.id.itemCheckBox)
        override val thumbImage: ImageView = itemView.findViewById(R.id.thumbImageView)
        override val dimOnCheck = false

        /**
         * The icon is set again on every bind, because the base class never loads a thumbnail for
         * audio holders.
         */
        private fun setAudioIcon() {
            thumbImage.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.audio))
        }

        override fun bindItem(model: GalleryItem, showStyle: ShowStyle?) {
            if (model is GalleryItem.CategoryItem) {
                setAudioIcon()
                tracker.blacklistView(itemView.findViewById(R.id.titleTextView))

                itemView.findViewById<TextView>(R.id.titleTextView).text = model.displayName
                itemView.findViewById<TextView>(R.id.descriptionTextView).text =
                    itemView.resources.getString(
                        R.string.bytes_and_created_date,
                        model.sizeLabel,
                        model.lastModifiedLabel
                    )
            }
        }
    }

    class DocumentViewHolder(
        parent: ViewGroup,
        showStyle: ShowStyle,
        clickCallback: (Int, GalleryItem) -> Unit,
        longClickCallback: (Int, GalleryItem) -> Boolean
    ) : ItemViewHolder(
        clickCallback, longClickCallback, showStyle,
        parent.createViewForMode(GalleryItem.ItemType.CATEGORY_ITEM, MediaCategory.DOCUMENTS, showStyle)
    ) {
        override val checkBox: CheckBox = itemView.findViewById(R.id.itemCheckBox)
        override val thumbImage: ImageView = itemView.findViewById(R.id.thumbImageView)
        override val dimOnCheck = false

        private fun bindDocumentIcon(item: GalleryItem.CategoryItem) {
            // Matching is exact and case-sensitive. "pdf" gives red and "docx" gives blue, while
            // "PDF", "txt" or an empty extension fall through to gray.
            val colorRes = when (item.extension) {
                "doc" -> R.color.document_blue
                "pdf" -> R.color.document_red
                "ppt" -> R.color.document_purple
                "xls" -> R.color.document_green
                "docx" -> R.color.document_blue
                "pptx" -> R.color.document_purple
                "xlsx" -> R.color.document_green
                else -> R.color.document_gray
            }

            val layoutParams = thumbImage.layoutParams
            // The thumbnail width comes from icon_file_width, with the dimension truncated to an
            // int.
            layoutParams.width = itemView.resources.getDimension(R.dimen.icon_file_width).toInt()

            thumbImage.loadImage(itemView.context, R.drawable.ic_file)
            // SRC_IN tints the file icon with the chosen color. The base class never clears this
            // filter for documents, so it is replaced on each bind.
            thumbImage.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN)
            // The extension is shown uppercased over the icon, for example "xlsx" becomes "XLSX".
            itemView.findViewById<TextView>(R.id.thumbTextView).text = item.extension.toUpperCase()
        }

        override fun bindItem(model: GalleryItem, showStyle: ShowStyle?) {
            if (model is GalleryItem.CategoryItem) {
                bindDocumentIcon(model)

                tracker.blacklistView(itemView.findViewById(R.id.titleTextView))

                itemView.findViewById<TextView>(R.id.titleTextView).text = model.displayName
                itemView.findViewById<TextView>(R.id.descriptionTextView).text =
                    itemView.resources.getString(
                        R.string.bytes_and_created_date,
                        model.sizeLabel,
                        model.lastModifiedLabel
                    )
            }
        }
    }

    class VideoViewHolder(
        parent: ViewGroup,
        showStyle: ShowStyle,
        clickCallback: (Int, GalleryItem) -> Unit,
        longClickCallback: (Int, GalleryItem) -> Boolean
    ) : ItemViewHolder(
        clickCallback, longClickCallback, showStyle,
        parent.createViewForMode(GalleryItem.ItemType.CATEGORY_ITEM, MediaCategory.VIDEOS, showStyle)
    ) {
        override val checkBox: CheckBox = itemView.findViewById(R.id.itemCheckBox)
        override val thumbImage: ImageView = itemView.findViewById(R.id.thumbImageView)
        override val dimOnCheck = true

        override fun bindItem(model: GalleryItem, showStyle: ShowStyle?) {
            if (model is GalleryItem.CategoryItem) {
                // The thumbnail is blacklisted in every style, before the style branch.
                tracker.blacklistView(itemView.findViewById(R.id.thumbImageView))

                when (showStyle) {
                    ShowStyle.LIST -> {
                        tracker.blacklistView(itemView.findViewById(R.id.titleTextView))

                        itemView.findViewById<TextView>(R.id.titleTextView).text = model.displayName
                        itemView.findViewById<TextView>(R.id.descriptionTextView).text =
                            itemView.resources.getString(
                                R.string.bytes_and_created_date,
                                model.sizeLabel,
                                model.lastModifiedLabel
                            )
                        // The duration is read from the item's id, the same value the base class
                        // uses as the thumbnail path.
                        itemView.findViewById<TextView>(R.id.othersInfoTextView).text = DurationReader.getDuration(model.id)
                    }
                    else -> {
                        // These lookups are nullable, so a layout without a given view simply
                        // skips that field instead of failing.
                        itemView.findViewById<TextView>(R.id.videoNameTextView)?.let {
                            tracker.blacklistView(it)
                            it.text = model.displayName
                        }
                        itemView.findViewById<TextView>(R.id.videoDurationTextView)?.let {
                            it.text = DurationReader.getDuration(model.id)
                        }
                        itemView.findViewById<TextView>(R.id.videoSizeTextView)?.let {
                            it.text = model.sizeLabel
                        }
                    }
                }
            }
        }
    }
}
