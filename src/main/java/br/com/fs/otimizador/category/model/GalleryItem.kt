/*
 * Models the rows of a gallery list: headers, month entries and media files. All of them share a
 * string id, a referenceId, and mutable selection and edit-mode flags. Each subclass supplies a
 * no-argument copy() that rebuilds the item with its current flag values. The copy is a separate
 * object, so its flags can change without touching the original. The id is exposed through
 * DelegateListAdapter.Identifiable.
 */
package br.com.fs.otimizador.category.model

import app.file.formatSize
import br.com.fs.otimizador.category.adapter.DelegateListAdapter
import br.com.fs.otimizador.util.formatDate

sealed class GalleryItem : DelegateListAdapter.Identifiable<String> {
    enum class ItemType {
        CATEGORY_ITEM,
        HEADER,
        MONTH
    }

    /**
     * isChecked and isEditMode are mutable, so equality and copies reflect their current values.
     */
    abstract var isChecked: Boolean
    abstract override val id: String
    abstract var isEditMode: Boolean
    abstract val referenceId: String
    abstract fun copy(): GalleryItem

    /**
     * Data class equality covers every constructor property, including isChecked and isEditMode.
     */
    data class HeaderItem(
        override val id: String,
        val title: String,
        override val referenceId: String = "",
        override var isChecked: Boolean = false,
        override var isEditMode: Boolean = false
    ) : GalleryItem() {

        /**
         * Passes every constructor property positionally, so the copy keeps the current isChecked
         * and isEditMode values.
         */
        override fun copy(): HeaderItem {
            return HeaderItem(id, title, referenceId, isChecked, isEditMode)
        }
    }

    data class MonthItem(
        override val id: String,
        val month: String,
        override val referenceId: String,
        override var isChecked: Boolean = false,
        override var isEditMode: Boolean = false
    ) : GalleryItem() {

        override fun copy(): MonthItem {
            return MonthItem(id, month, referenceId, isChecked, isEditMode)
        }
    }

    /**
     * Unlike the other subclasses, referenceId is a var here and can be reassigned after
     * construction. Every parameter has a default, so CategoryItem() builds an item with an empty
     * id, zero size and zero times.
     */
    data class CategoryItem(
        override val id: String = "",
        override var isChecked: Boolean = false,
        val size: Long = 0L,
        val displayName: String = "",
        val creationTime: Long = 0L,
        val lastModifiedTime: Long = 0L,
        val extension: String = "",
        override var referenceId: String = "",
        override var isEditMode: Boolean = false,
    ) : GalleryItem() {

        /**
         * These labels are recomputed on each read rather than stored. Because they are body
         * properties, they take no part in equality or copy.
         */
        val sizeLabel: String get() = formatSize(size, false)

        val lastModifiedLabel: String get() = lastModifiedTime.formatDate()

        /**
         * The argument order must match the constructor: isChecked second, referenceId eighth.
         * Swapping same-typed values such as creationTime and lastModifiedTime would still
         * compile.
         */
        override fun copy(): CategoryItem {
            return CategoryItem(
                id,
                isChecked,
                size,
                displayName,
                creationTime,
                lastModifiedTime,
                extension,
                referenceId,
                isEditMode
            )
        }
    }
}
