/*
 * Shows the user's bucket lists inside an enclosing fragment and turns each tap into a selection
 * on a view model stored in that parent. The place being saved comes in through arguments built by
 * createArguments. The add-list button is hidden here, and an auth failure swaps in its own
 * empty-state title.
 */
package app.bucketlist4

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelStoreOwner
import app.gohere.tanzania.R
import bucketlists.BaseBucketListFragment
import app.bucketlist3.BucketListAdapter
import app.errors.AuthException
import app.gohere.content.BucketListInfo
import app.gohere.content.PlaceWithImage
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.parameter.parametersOf
import app.util.makeGone

class BucketListFragment : BaseBucketListFragment() {
    override val adapter by lazy {
        // Row taps are routed to onBucketListClicked.
        BucketListAdapter(::onBucketListClicked, true)
    }

    // Uses the view model store of the parent dialog, so both share one view model.
    override val viewModel by viewModel<SelectableBucketListViewModel>(
        owner = { ViewModelOwner.from(ViewModelStoreOwner { requireParentFragment().viewModelStore }) }
    ) {
        // Koin only uses this parameter if the parent's store holds no instance yet, so a missing
        // "key_place" argument throws only then.
        parametersOf(requireArguments().getParcelable<PlaceWithImage>("key_place")!!)
    }

    companion object {
        fun createArguments(place: PlaceWithImage): Bundle = bundleOf("key_place" to place)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enclosing dialog has its own createNewList button, so this list hides its add
        // button.
        binding.addList.makeGone()
    }

    override fun onBucketListClicked(bucketList: BucketListInfo) {
        // This only records the chosen id; nothing is written until the dialog's save button calls
        // saveChanges.
        viewModel.selectBucketList(bucketList.id)
    }

    override fun showError(throwable: Throwable) {
        // The base handling runs first so the title set below is not overwritten by it.
        super.showError(throwable)
        if (throwable is AuthException) {
            binding.emptyState.title.setText(R.string.create_list_and_start)
        }
    }

}
