/*
 * Who can see content, each choice with a string resource label.
 */
package app.gohere.content

import app.gohere.tanzania.R

enum class Visibility(val labelRes: Int) {
    EVERYONE(R.string.everyone),
    FRIENDS(R.string.friends);

    companion object {
        /**
         * Lets Java call Visibility.getDefault() directly; it returns FRIENDS.
         */
        @JvmStatic
        fun getDefault() = FRIENDS
    }
}
