package app.content

/**
 * Why a form field is not accepted: left empty, or refused by the server with its messages.
 */
sealed class FieldError(val message: String? = null) {
    object Invalid : FieldError()

    /**
     * Messages are joined with ", ": ["Too short", "Taken"] gives "Too short, Taken". Invalid has
     * no message.
     */
    data class Errors(val messages: List<String>) : FieldError(messages.joinToString())
}
