/*
 * Builds an ad web view by passing its arguments straight to AdWebViewBase. It also supplies a
 * factory that, given the container, creates a CbWebChromeClient wired to the bridge command and
 * CORS error handler.
 */
package ad.mediation

import android.annotation.SuppressLint
import android.content.Context

/**
 * Suppressed because this view takes extra constructor arguments and lacks the standard view
 * constructors used for layout inflation.
 */
@SuppressLint("ViewConstructor")
open class AdWebView(
    context: Context,
    html: String,
    callback: WebViewCallback,
    baseExternalPathURL: String?,
    nativeBridgeCommand: NativeBridgeCommand,
    webViewCorsErrorHandler: WebViewCorsErrorHandler = WebViewCorsErrorHandler(),
    eventTracker: EventTracker2,
    cbWebViewFactory: (Context) -> CbWebView = { CbWebView(it) }
) : AdWebViewBase(
    context,
    html,
    callback,
    baseExternalPathURL,
    eventTracker,
    cbWebViewFactory,
    { container ->
        CbWebChromeClient(container, nativeBridgeCommand, webViewCorsErrorHandler)
    }
)
