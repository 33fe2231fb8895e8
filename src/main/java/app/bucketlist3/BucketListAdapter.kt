package app.bucketlist3

/**
 * The adapter of the own bucket lists. Only the selection payload used by
 * BucketListInfo.DIFF_CALLBACK is here so far; the list screen's helper completes the adapter.
 */
class BucketListAdapter {

    sealed class SelectionPayload {
        data class Selected(val isSelected: Boolean) : SelectionPayload()
    }
}
