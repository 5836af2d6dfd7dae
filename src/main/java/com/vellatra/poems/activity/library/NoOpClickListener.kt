/*
 * Shared click listener whose onClick ignores every click.
 */
package com.vellatra.poems.activity.library

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
