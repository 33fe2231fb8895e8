/*
 * Collects string key-value parameters in a chain, then builds them into an AdPayload.
 */
package banner

interface AdPayloadBuilder<T> {
  fun addParam(key: String, value: String): AdPayloadBuilder<T>
  fun build(): AdPayload<T>
}
