/*
 * Kinds of action a row reports through ActionAdapter's callback.
 */
package app.feed.actions

enum class ItemAction {
    AFFILIATE_OPENED,
    PLACE_SELECTED
}
