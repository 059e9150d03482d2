package br.com.fs.otimizador.category.adapter

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

/**
 * Listener de scroll que segueix la posició de snap (ajustament).
 * Notifica la posició de l'item ajustat i el seu offset.
 */
abstract class SnapScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Referència al SnapHelper utilitzat
     */
    private var snapHelper: SnapHelper? = null

    /**
     * Última posició ajustada
     */
    private var snappedPosition = RecyclerView.NO_POSITION

    /**
     * Callback quan canvia la posició ajustada
     * @param position posició en el LayoutManager
     */
    abstract fun onSnapPositionChanged(position: Int)

    /**
     * Callback p. seguir la posició i l'offset de l'ajustament
     * @param position posició en el LayoutManager
     * @param offset distància fins al snap relativa a la mida de la vista, en valor absolut (0 = ajustat)
     * @param offsetPx distància fins al snap en píxels, en valor absolut
     */
    abstract fun onSnapOffsetChanged(position: Int, offset: Float, offsetPx: Int)

    /**
     * **ATENCIÓ!**
     * Si se sobreescriu el mètode, és important que invoqui la implementació base
     */
    @CallSuper
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Si encara no hi ha cap posició ajustada, simplement retornar
        if (snappedPosition == RecyclerView.NO_POSITION) return

        // En aturar-se l'scroll, notificar offset zero per a la posició ajustada
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            // No offset is reported on idle until onScrolled has found a snap view. After that,
            // idle reports the last snapped position as fully snapped.
            onSnapOffsetChanged(snappedPosition, 0f, 0)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Inicialitzar el SnapHelper si no s'ha trobat
        if (snapHelper == null) {
            // SnapHelper.attachToRecyclerView installs the helper as the fling listener, so it is
            // picked up from there on the first scroll. Without one, no snap view is found and
            // nothing is ever reported.
            val listener = recyclerView.onFlingListener
            if (listener is SnapHelper) snapHelper = listener
        }

        val layoutManager = recyclerView.layoutManager

        // Determinar si hi ha ajustament actiu
        val view = if (layoutManager != null) snapHelper?.findSnapView(layoutManager) else null
        val position = if (view != null) layoutManager?.getPosition(view) ?: RecyclerView.NO_POSITION else RecyclerView.NO_POSITION

        if (position == RecyclerView.NO_POSITION) return // Sense ajustament

        // Detectar canvis en la posició d'ajustament
        if (snappedPosition != position) {
            // For the same scroll event, the position change is reported before the offset.
            snappedPosition = position
            onSnapPositionChanged(position)
        }

        // Calcular l'offset actual
        val distances = (if (snapHelper != null) {
            // The result holds the x and y distances in pixels.
            snapHelper?.calculateDistanceToFinalSnap(layoutManager!!, view!!)
        } else null)

        val normalizedOffset: Float
        val offset: Int

        if (distances != null) {
            // Lògica p. scroll horitzontal/vertical
            if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                // Horizontal managers use the x distance and all others use the y distance. For
                // example, -50 px on a 200 px wide view gives -0.25, which is reported as 0.25 and
                // 50.
                normalizedOffset = (distances[0]).toFloat() / view!!.width
                offset = distances[0]
            } else {
                normalizedOffset = (distances[1]).toFloat() / view!!.height
                offset = distances[1]
            }
        } else {
            normalizedOffset = 0f
            offset = 0
        }

        // For a zero or negative distance, the snap view itself is reported.
        if (normalizedOffset <= 0) {
            onSnapOffsetChanged(position, abs(normalizedOffset), abs(offset))
            return
        }

        // Amb offset positiu es notifica l'offset de l'item anterior,
        // relatiu a la mida de la vista ajustada
        val previousPosition = position - 1
        // For a positive distance, the previous position is reported instead, still divided by the
        // snap view's size. For example, 150 px on a 200 px view gives 0.75.
        val previousSnapView = layoutManager?.findViewByPosition(previousPosition)
        val previousSnapDistances = previousSnapView?.let {
            // If the previous position has no laid-out view, its distances default to 0 and it is
            // reported as snapped.
            snapHelper?.calculateDistanceToFinalSnap(layoutManager!!, it)!!
        } ?: intArrayOf(0, 0)

        if (previousSnapDistances != null) {

            val previousNormalizedOffset: Float
            val previousOffset: Int

            // Lògica p. scroll horitzontal/vertical
            if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                previousOffset = previousSnapDistances[0]
                previousNormalizedOffset = (previousSnapDistances[0]).toFloat() / view!!.width
            } else {
                previousOffset = previousSnapDistances[1]
                previousNormalizedOffset = (previousSnapDistances[1]).toFloat() / view!!.height
            }

            // Notificar al callback el nou estat d'ajustament
            onSnapOffsetChanged(
                previousPosition,
                abs(previousNormalizedOffset),
                abs(previousOffset)
            )
        }
    }
}
