package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import nullness.Nullable;

import compat.CompatBase;

/** Helpers for registering broadcast receivers. */
public final class ReceiverCompat extends CompatBase {

  /**
   * Registers a receiver, passing the exported flag when the platform check allows it.
   */
  @Deprecated
  @Nullable
  public static Intent registerReceiverCompat(
      Context context,
      @Nullable BroadcastReceiver receiver,
      IntentFilter filter) {
    // Within this branch the ternary always yields RECEIVER_EXPORTED; otherwise the flagless
    // overload is used. Either way the result is a matching sticky intent or null.
    if (SdkVersionCheck.supportsExportedFlag()) {
      return context.registerReceiver(
          receiver,
          filter,
          /* flags= */ !SdkVersionCheck.supportsExportedFlag() ? 0 : Context.RECEIVER_EXPORTED);
    }
    return context.registerReceiver(receiver, filter);
  }
}
