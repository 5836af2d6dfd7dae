/*
 * Turns the debounced click callback into onViewClicked, which subclasses implement.
 */
package com.vellatra.poems.click

import android.view.View

abstract class ViewClickHandler : DebouncedClickListener() {
    override fun onDebouncedClick(view: View) {
        onViewClicked(view)
    }

    abstract fun onViewClicked(view: View)
}
