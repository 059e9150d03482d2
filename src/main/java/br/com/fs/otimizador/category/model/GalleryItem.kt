package br.com.fs.otimizador.category.model

import app.file.FileUtils
import br.com.fs.otimizador.category.adapter.DelegateListAdapter
import br.com.fs.otimizador.common.util.formatDate

sealed class GalleryItem : DelegateListAdapter.Identifiable<String> {
    enum class ItemType {
        CATEGORY_ITEM,
        HEADER,
        MONTH
    }

    /**
     * checked and isEditMode are mutable, so equality and copies reflect their current values.
     */
    abstract var checked: Boolean
    abstract override val id: String
    abstract var isEditMode: Boolean
    abstract val referenceId: String
    /**
     * Returns a new instance with the same values, so flag changes on it leave the original
     * untouched.
     */
    abstract fun copy(): GalleryItem

    /**
     * Data class equality covers every constructor property, including checked and isEditMode.
     */
    data class Header(
        override val id: String,
        val title: String,
        override val referenceId: String = "",
        override var checked: Boolean = false,
        override var isEditMode: Boolean = false
    ) : GalleryItem() {

        override fun copy(): Header {
            return Header(id, title, referenceId, checked, isEditMode)
        }
    }

    /**
     * Unlike Header, referenceId has no default and must be supplied.
     */
    data class Month(
        override val id: String,
        val month: String,
        override val referenceId: String,
        override var checked: Boolean = false,
        override var isEditMode: Boolean = false
    ) : GalleryItem() {

        override fun copy(): Month {
            return Month(id, month, referenceId, checked, isEditMode)
        }
    }

    data class CategoryItem(
        override val id: String = "",
        override var checked: Boolean = false,
        val size: Long = 0L,
        val displayName: String = "",
        val creationTime: Long = 0L,
        val lastModifiedTime: Long = 0L,
        val mimeType: String = "",
        override var referenceId: String = "",
        override var isEditMode: Boolean = false,
    ) : GalleryItem() {

        fun getSizeLabel(): String = FileUtils.formatSize(size, false)

        fun getLastModifiedLabel(): String = formatDate(lastModifiedTime)

        override fun copy(): CategoryItem {
            return CategoryItem(
                id,
                checked,
                size,
                displayName,
                creationTime,
                lastModifiedTime,
                mimeType,
                referenceId,
                isEditMode
            )
        }
    }
}
