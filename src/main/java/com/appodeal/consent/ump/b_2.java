/*
 * Handles a successful UMP consent form load by storing the loaded ConsentForm on the g_2
 * instance, logging the event, and resuming the suspended continuation with a success result built
 * through ResultExtKt.asSuccess.
 */
package com.appodeal.consent.ump;

import com.appodeal.ads.ext.ResultExtKt;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import kotlinx.coroutines.e_2;

import re.b0;
import re.n_2;

public final class b_2 implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final g_2 a;
    public final e_2 b;

    public b_2(g_2 form, e_2 continuation) {
        this.a = form;
        this.b = continuation;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // The form is stored before the continuation resumes.
        a.c = consentForm;
        com.appodeal.consent.logger.a_2.a("[UMP] UmpConsentForm - OnConsentFormLoadSuccessListener", null);
        e_2 continuation = b;
        n_2.a_2 companion = n_2.c;
        continuation.resumeWith(n_2.b(n_2.a(ResultExtKt.asSuccess(b0.a))));
    }
}
