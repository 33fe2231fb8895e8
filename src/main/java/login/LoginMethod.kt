package login

/**
 * The identification screen's tabs, by their position.
 */
enum class LoginMethod(val index: Int) {
    PHONE(0),
    EMAIL(1);

    companion object {
        /**
         * An index without a tab throws NoSuchElementException.
         */
        fun fromIndex(index: Int): LoginMethod = values().first { it.index == index }
    }
}
