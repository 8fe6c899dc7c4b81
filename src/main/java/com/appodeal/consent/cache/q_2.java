/*
 * Exposes one shared kotlin Lazy value, created when the class initializes.
 */
package com.appodeal.consent.cache;

import kotlin.Lazy;

public abstract class q_2 {

    public static final Lazy a = re.i.a(p_2.h);
}
