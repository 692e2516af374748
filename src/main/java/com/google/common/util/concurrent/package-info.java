/**
 * Applies package-wide annotations, including Error Prone's check that callers use returned
 * values.
 */
@markers.PackageDefaults
@CheckReturnValue
package com.google.common.util.concurrent;

import com.google.errorprone.annotations.CheckReturnValue;
