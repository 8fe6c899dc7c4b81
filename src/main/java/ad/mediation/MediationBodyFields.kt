/*
 * Groups a mediation name with its library and adapter version strings.
 */
package ad.mediation

data class MediationBodyFields(val mediationName: String, val libraryVersion: String,
                               val adapterVersion: String)
