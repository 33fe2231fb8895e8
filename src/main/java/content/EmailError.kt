package content

/**
 * Why the e-mail field of the forgot-password screen is not accepted.
 */
sealed class EmailError(val message: String? = null) {
    /**
     * An empty field; its message stays null, unlike a server error.
     */
    object Required : EmailError()

    /** Messages the server gave for the field. */
    data class Server(val messages: List<String>) : EmailError(messages.joinToString())
}
