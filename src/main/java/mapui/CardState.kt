package mapui

/**
 * The place card on the nearby map: the place it shows, whether it is open, and the place it showed
 * before (whose marker goes back to unselected).
 */
data class CardState(val id: String, val isExpanded: Boolean, val previousId: String? = null)
