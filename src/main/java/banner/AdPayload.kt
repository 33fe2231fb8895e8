/*
 * Pairs a typed ad payload with a Bundle of extra values.
 */
package banner

import android.os.Bundle

interface AdPayload<T> {
  val payload: T
  val extras: Bundle
}
