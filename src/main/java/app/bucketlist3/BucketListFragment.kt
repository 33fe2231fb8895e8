package app.bucketlist3

import app.gohere.content.BucketListInfo
import bucketlists.BaseBucketListFragment
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The overview of the user's own bucket lists (tab 2); a tap opens the list.
 */
class BucketListFragment : BaseBucketListFragment() {

    /**
     * false hides the ticks: this screen opens lists rather than choosing them.
     */
    override val adapter by lazy { BucketListAdapter(::onBucketListClicked, false) }

    override val viewModel by viewModel<BucketListViewModel>()

    /**
     * The host must be HomeActivity; anywhere else the cast throws ClassCastException.
     */
    override fun onBucketListClicked(bucketList: BucketListInfo) {
        (requireActivity() as HomeActivity).showBucketList(bucketList.id)
    }
}
