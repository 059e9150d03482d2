package br.com.fs.otimizador.category.adapter

import android.view.ViewGroup
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.GalleryItem
import app.model.SortField
import kotlin.reflect.KClass

/**
 * Adapter per al filtre de categoria.
 *
 * Propòsit:
 * - Mostrar i gestionar la selecció dels items de la galeria
 * - Propagar la selecció als grups en l'agrupament per data i per mida.
 */
class CategoryFilterAdapter(
    /** Estructura de dades amb tots els items de la categoria */
    private val categoryFilter: CategoryFilter,

    /** Llista de delegats per als diferents tipus d'items */
    delegates: List<Pair<KClass<out GalleryItem>, (ViewGroup) -> ItemViewHolder>>
) : DelegateListAdapter<GalleryItem, ItemViewHolder>(delegates) {

    /**
     * The first list shown is a snapshot of categoryFilter.list taken at construction. Later
     * changes to that list appear only after another submitItems.
     */
    init {
        submitItems() // Inicialitzar la llista
    }

    /**
     * Actualitza l'estat de checkbox d'un element i els seus relacionats
     * @param position Índex de l'element
     * @param checked Nou estat de selecció
     */
    fun setItemChecked(position: Int, checked: Boolean) {
        // Positions at or past the end of the list are ignored without refreshing the adapter.
        if (position < categoryFilter.list.size) {
            // The tapped item is set before any propagation, so it keeps its new state even when a
            // group scan stops early.
            categoryFilter.list[position].isChecked = checked

            when (categoryFilter.fileGroupBy) {
                // Agrupament per data: marcar els grups relacionats
                SortField.DATE -> {
                    val item = categoryFilter.list[position]
                    if (item is GalleryItem.HeaderItem) { // Element de grup principal
                        applyCheckedSequence(item.id, checked, position)
                    } else if (item is GalleryItem.MonthItem) { // Element de sub-grup (mes)
                        applyCheckedToGroup(item, checked, position)
                    } else {
                        submitItems()
                    }
                }

                // Agrupament per mida: marcar tot un rang de mida
                SortField.SIZE -> {
                    val item = categoryFilter.list[position]
                    if (item is GalleryItem.HeaderItem) { // Element de grup
                        applyCheckedByName(item.id, checked, position)
                    } else {
                        submitItems()
                    }
                }

                else -> submitItems() // Comportament per defecte
            }
        }
    }

    /**
     * Marca tots els elements com seleccionats
     */
    fun selectAll() {
        categoryFilter.list.forEach { it.isChecked = true }
        submitItems()
    }

    /**
     * Desactiva el mode d'edició i desmarca tots els elements
     */
    fun deselectAll() {
        setAllChecked(false)
    }

    /**
     * Mètode auxiliar que envia la llista d'elements a l'adaptador base
     * Converteix els elements en còpies p. evitar problemes de referència
     */
    private fun submitItems() {
        // Items are mutated in place. Submitting copies leaves the previously submitted items
        // unchanged, so DiffUtil compares the old state with the new one.
        submitList(categoryFilter.list.map { it.copy() })
    }

    /**
     * Desmarca tots els elements
     */
    private fun resetSelection() {
        categoryFilter.list.forEach { it.isChecked = false }
        submitItems()
    }

    /**
     * Estableix el mode d'edició de tots els elements i després els desmarca
     * @param isChecked Estat del mode d'edició per a tots els elements
     */
    fun setAllChecked(isChecked: Boolean = true) {
        // The argument only drives isEditMode. resetSelection then always unchecks every item, so
        // setAllChecked(true) enters edit mode with nothing selected.
        categoryFilter.list.forEach { it.isEditMode = isChecked }
        resetSelection()
    }

    /**
     * Selecciona/desselecciona un grup principal i els elements que hi pertanyen.
     *
     * Mecanisme:
     * 1. Recorre la llista des del començament
     * 2. Si troba l'element amb el id indicat, li aplica l'estat
     * 3. Si un element hi fa referència (referenceId), en guarda el id i li aplica l'estat
     * 4. Si el referenceId d'un element és el grup més l'últim id guardat, li aplica l'estat
     * 5. S'atura al primer element que no compleix cap condició i és posterior a la posició indicada
     *
     * @param checkedGroup Id del grup principal
     * @param isChecked    Estat que es vol establir
     * @param position     Posició del grup principal a la llista
     */
    private fun applyCheckedSequence(checkedGroup: String, isChecked: Boolean, position: Int) {
        // Holds the id of the latest sub-group seen. Later items belong to that sub-group
        // when their referenceId is checkedGroup followed by it, e.g. group "G" and sub-group "M"
        // give "GM".
        var itemStringId: String = ""

        // The scan starts at index 0 and skips the groups before the tapped one, so each
        // sub-group's items must directly follow it for the scan to reach them.
        for ((index, item) in categoryFilter.list.withIndex()) {
            when {
                // Element del grup principal
                checkedGroup == item.id -> {
                    item.isChecked = isChecked
                }

                // Sub-grup que fa referència al grup principal
                checkedGroup == item.referenceId -> {
                    itemStringId = item.id   // Guarda l'identificador del sub-grup
                    item.isChecked =isChecked
                }

                // Element del darrer sub-grup trobat
                checkedGroup + itemStringId == item.referenceId -> {
                    item.isChecked =isChecked
                }

                index > position -> break
            }
        }
        submitItems() // Notifica els canvis a l'adaptador
    }

    /**
     * Aplica l'estat checked a un sub-grup i als elements que hi pertanyen.
     *
     * - S'aplica a l'element amb el mateix id i referenceId que el sub-grup.
     * - S'aplica als elements amb referenceId igual a referenceId + id del sub-grup.
     * - S'atura al primer element que no hi pertany i és posterior a la posició indicada.
     *
     * @param item Sub-grup de referència
     * @param isChecked Estat que es vol aplicar
     * @param position Posició del sub-grup a la llista
     */
    private fun applyCheckedToGroup(
        item: GalleryItem,
        isChecked: Boolean,
        position: Int
    ) {
        val id = item.id
        val referenceId = item.referenceId
        // The lambda parameter shadows the method's item. id and referenceId were read from
        // the sub-group beforehand.
        categoryFilter.list.forEachIndexed { index, item ->
            when {
                // Marcar el sub-grup
                id.equals(item.id) && referenceId == item.referenceId -> {
                    item.isChecked =isChecked
                }

                // Propagar l'estat als elements del sub-grup
                referenceId + id == (item.referenceId) -> {
                    item.isChecked =isChecked
                }

                // Condició de parada després de la posició del sub-grup
                index > position -> {
                    // forEachIndexed is inline, so this return leaves the whole method. The list
                    // must therefore be submitted first.
                    submitItems()
                    return
                }
            }
        }
        submitItems()
    }

    /**
     * Aplica l'estat als elements amb id o referenceId igual a l'id indicat,
     * des del començament de la llista fins al primer element que no coincideix i és posterior
     * a la posició indicada.
     *
     * @param referenceId    Id del grup
     * @param isChecked      Estat que es vol aplicar
     * @param position       Posició del grup a la llista
     */
    private fun applyCheckedByName(referenceId: String, isChecked: Boolean, position: Int) {
        categoryFilter.list.forEachIndexed { index, item ->
            when {
                // The header matches by id and its members match by referenceId.
                referenceId == item.id || referenceId == item.referenceId -> {
                    item.isChecked =isChecked
                }

                index > position -> {
                    submitItems()
                    return
                }
            }
        }
        submitItems()
    }
}
