/*
 * Unchecked exception, built either empty or with a message handed to RuntimeException.
 */
package com.google.android.gms.internal.stats;

import annotations.ParameterMarker;

public final class StatsException extends RuntimeException {
  public StatsException() {}

  public StatsException(@ParameterMarker String message) {
    super(message);
  }
}
