package nl.selsaren.gohere.ui.common

/**
 * Defines a shape for image cropping.
 */
enum class CropShape(val keyword: String) {
    Circle("circle"),
    Rectangle("rectangle");

    companion object {
        /**
         * Throws NoSuchElementException when no shape has the given keyword, for example "square".
         */
        fun fromKeyword(keyword: String) = values().first { it.keyword == keyword }
    }
}
