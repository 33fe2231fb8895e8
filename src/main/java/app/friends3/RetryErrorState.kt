/*
 * A CellAdapter built with only FriendDelegate, which forwards the retry callback and click
 * listener to it.
 */
package app.friends3

import friendlist.FriendDelegate
import app.ui.cells.CellAdapter
import app.ui.cells.ClickListener

class RetryErrorState(
    listener: ClickListener,
    onRetryClick: () -> Unit,
) : CellAdapter(
    arrayOf(FriendDelegate),
    onRetryClick,
    listener
)
