package footer

import app.ui.cells.Identifiable

/**
 * The footer row shown while the next page loads.
 */
object LoadingItem : Identifiable {
    /**
     * Fixed ids keep each footer as one stable row across list updates.
     */
    override val stableId: String = "footer_loading"
}

/**
 * The footer row shown when loading the next page failed.
 */
object ErrorItem : Identifiable {
    override val stableId: String = "footer_error"
}
