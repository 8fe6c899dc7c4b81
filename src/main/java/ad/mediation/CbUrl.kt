/*
 * Holds a URL plus an optional dismiss flag.
 */
package ad.mediation

internal data class CbUrl(
    val url: String,
    val shouldDismiss: Boolean?
) {
    /**
     * Prints the CBUrl label rather than the data class's default CbUrl name.
     */
    override fun toString(): String =
        "CBUrl(url=$url, shouldDismiss=$shouldDismiss)"
}
