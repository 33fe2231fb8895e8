package app.locality

/**
 * Whether the nearby places list has rows to show.
 */
sealed class ContentState {
    /**
     * Content and Empty carry no data; a when over both is exhaustive.
     */
    object Content : ContentState()
    object Empty : ContentState()
}
