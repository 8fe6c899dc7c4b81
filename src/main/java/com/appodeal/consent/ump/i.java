/*
 * Listens for a successful UMP consent-info update, logs it, and resumes the stored continuation
 * with the ConsentInformation given at construction, so the suspended caller gets that object back
 * as its result.
 */
package com.appodeal.consent.ump;

import com.google.android.ump.ConsentInformation;

import we.d_2;

import re.n_2;

public final class i implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final d_2 a;
    public final ConsentInformation b;

    public i(d_2 continuation, ConsentInformation consentInformation) {
        a = continuation;
        b = consentInformation;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        com.appodeal.consent.logger.a_2.a("[UMP] OnConsentInfoUpdateSuccessListener", null);
        d_2 continuation = a;
        n_2.a_2 companion = n_2.c;
        continuation.resumeWith(n_2.b(b));
    }
}
