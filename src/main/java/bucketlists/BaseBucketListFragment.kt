package bucketlists

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.bucketlist2.CreateBucketListDialog
import app.bucketlist3.BucketListAdapter
import app.bucketlist3.BucketListViewModel
import app.errors.AuthException
import app.gohere.content.BucketListInfo
import app.gohere.tanzania.R
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.binding.FragmentBucketListBinding
import app.util.viewBinding
import listitems.BucketListItem

/**
 * The user's bucket lists in a list, with progress, an empty/error state and a button that creates
 * a new list; subclasses give the adapter, the view model and what a tap on a list does.
 */
abstract class BaseBucketListFragment : Fragment(R.layout.fragment_bucket_list) {

    /**
     * Bound through requireView(), so it may only be read while the fragment has a view.
     */
    protected val binding by viewBinding { FragmentBucketListBinding.bind(requireView()) }

    protected abstract val adapter: BucketListAdapter

    abstract val viewModel: BucketListViewModel

    protected abstract fun onBucketListClicked(bucketList: BucketListInfo)

    /**
     * Subclasses may override this; by default it shows the empty state, with a message that
     * depends on the kind of error.
     */
    protected open fun showError(throwable: Throwable) {
        binding.emptyState.root.isVisible = true
        // No lists yet comes as an AuthException: the empty state then invites to create one.
        binding.emptyState.title.setText(if (throwable is AuthException) R.string.create_list_and_start else R.string.something_went_wrong)
    }

    private fun render(resource: Resource<List<BucketListItem>>) {
        // Each render hides the empty state first; showError turns it on again only for an error.
        binding.progress.isVisible = resource.status is ResourceStatus.Loading
        binding.emptyState.root.isVisible = false
        // A resource without data empties the list rather than keeping the old rows.
        adapter.submitList(resource.data.orEmpty())
        (resource.status as? ResourceStatus.Error)?.let { showError(it.error) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.adapter = adapter
        binding.addList.setOnClickListener {
            CreateBucketListDialog().show(childFragmentManager, "CreateBucketListDialog")
        }
        // Observed with viewLifecycleOwner, so renders stop when the view goes and a recreated
        // view observes anew.
        viewModel.bucketLists2.observe(viewLifecycleOwner, ::render)
    }
}
