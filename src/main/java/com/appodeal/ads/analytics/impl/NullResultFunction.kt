package com.appodeal.ads.analytics.impl

/** Supplier that always returns null. */
internal class NullResultFunction : Function0<Any?> {
    override fun invoke(): Any? = null

    companion object {
        /**
         * Shared instance. The class has no state, so one instance is enough.
         */
        val instance = NullResultFunction()
    }
}
