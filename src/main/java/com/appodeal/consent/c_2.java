/*
 * Declares an empty final class with no fields or methods.
 */
package com.appodeal.consent;

public final class c_2 {
}
