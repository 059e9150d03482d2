/*
 * ViewPager whose swipe paging can be switched off at runtime through setPagingEnabled.
 */
package br.com.fs.otimizador.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var pagingEnabled = true

    /**
     * When paging is disabled, both overrides return false without calling super. Swipes are then
     * neither intercepted nor consumed, and child views still receive touches.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        pagingEnabled && super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        pagingEnabled && super.onTouchEvent(event)

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }
}
