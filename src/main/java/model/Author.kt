package model

/**
 * The author of a social post, loaded by Glide through its avatar address.
 */
interface Author {
    /**
     * The avatar address; Glide loads an Author's image from this field.
     */
    val avatarUrl: String
}
