// Stand-in for Anko (org.jetbrains.anko, the View property extensions): bottomPadding.
// This is a stand-in, not the real library.
package org.jetbrains.anko

import android.view.View

/** The view's bottom padding; setting it keeps the other three paddings. */
var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)
