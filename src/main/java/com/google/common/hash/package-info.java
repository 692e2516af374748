/**
 * Applies package-wide annotations, including Error Prone's check that callers use returned
 * values.
 */
@PackageDefaults
@CheckReturnValue
package com.google.common.hash;

import markers.PackageDefaults;

import com.google.errorprone.annotations.CheckReturnValue;
