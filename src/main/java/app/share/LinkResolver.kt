package app.share

/**
 * Turns the name of a `link` annotation in a text (e.g. "privacy-policy") into the address of
 * that document on the app's site.
 */
object LinkResolver {
    private const val DOCS_URL = "https://app.example/share/tanzania/docs/"

    /**
     * "privacy-policy" becomes DOCS_URL followed by "privacy-policy/"; the trailing slash is
     * always added.
     */
    fun resolve(link: String): String = "$DOCS_URL$link/"
}
