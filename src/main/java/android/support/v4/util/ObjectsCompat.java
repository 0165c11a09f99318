/*
 * Gives null-safe equality on every Android version, choosing the library method or an equivalent
 * expression by the running SDK level.
 */
package android.support.v4.util;

import android.os.Build;

import java.util.Objects;

public class ObjectsCompat {
  // Null-safe equality; uses java.util.Objects where the platform provides it.
  public static boolean equals(Object first, Object second) {
    // java.util.Objects exists on Android from API 19, so older devices take the expression below.
    if (Build.VERSION.SDK_INT >= 19) {
      return Objects.equals(first, second);
    }
    // Two nulls count as equal, and a null first argument is never dereferenced.
    return first == second || (first != null && first.equals(second));
  }
}
