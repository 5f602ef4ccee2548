package com.ixlaro.tradenestea.ui.home

import android.app.Application
import android.content.Context

/**
 * An [Application] that is attached to the given [base] context on construction.
 */
class PreviewApplication(base: Context) : Application() {
    /**
     * A ContextWrapper base can be set only once, so a later framework attach would throw.
     */
    init {
        // Manually attach the given context as the base context.
        attachBaseContext(base)
    }
}
