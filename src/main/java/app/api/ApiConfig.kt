package app.api

/**
 * Where the app's REST backend is. The base URL is a setting: the system property
 * `gohere.baseUrl`, else the backend on this machine.
 */
object ApiConfig {

    const val BASE_URL_PROPERTY = "gohere.baseUrl"

    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8089/"

    /**
     * Read on every access, so a property set at runtime takes effect. A blank value counts as
     * unset.
     */
    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE_URL
}
