/*
 * Shows a shared bucket list in a full-screen dialog and lets the viewer save it as a new list.
 * The view model is built with the list id taken from the arguments. It publishes load states that
 * toggle the progress and error views and fill two adapters joined in a ConcatAdapter: the owner
 * header first, then the places. Saving sends the list's name and contents to the view model. A
 * result with data toasts, opens the new list in HomeActivity and closes the dialog, and an error
 * only toasts.
 */
package app.bucketlist5

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import app.gohere.bucketlist.PlaceListAdapter
import app.gohere.content.BucketList
import app.gohere.content.BucketListUser
import common.observeEvent
import app.util.viewBinding
import app.gohere.tanzania.R
import app.gohere.bucketlist.model.ListItem as PlaceListItem
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.binding.DialogSharedBucketListBinding
import app.util.getErrorMessage
import app.util.makeGone
import app.util.makeVisible
import app.util.showToast
import dev.chrisbanes.insetter.applyInsetter
import nl.selsaren.gohere.ui.feed.ScrollToTopOnRefresh
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import sharedlist.SharedBucketList

class SharedBucketListDialog : DialogFragment(R.layout.dialog_shared_bucket_list) {

    companion object {
        /**
         * The argument key must match the one the view model factory reads back below.
         */
        fun newInstance(bucketListId: String) = SharedBucketListDialog().apply {
            arguments = bundleOf(
                "key_bucket_list_id" to bucketListId
            )
        }
    }

    /**
     * Set in setupRecycler and used by onListChanged. It stays null until the view is set up.
     */
    private var scrollToTopOnRefresh: ScrollToTopOnRefresh? = null
    /**
     * Binds the already inflated view, so it is usable only while the view exists.
     */
    private val binding by viewBinding { DialogSharedBucketListBinding.bind(requireView()) }


    private val viewModel: BucketListViewModel by viewModel {
        // The !! means that creating the dialog without newInstance's argument throws when the
        // view model is first used.
        parametersOf(requireArguments().getString("key_bucket_list_id")!!)
    }
    private val commonAdapter: PlaceListAdapter by lazy { PlaceListAdapter() }
    private val bucketListAdapter: SharedBucketListAdapter by lazy { SharedBucketListAdapter() }
    /**
     * The header adapter comes first, so the owner row sits above the places.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(
            bucketListAdapter,
            commonAdapter
        )
    }

    private fun observeViewModel() {
        viewModel.createResult.observeEvent(viewLifecycleOwner) {
            // Non-null data counts as success whatever the status. The error toast shows only when
            // there is no data and the status is Error.
            if (it.data != null) {
                showToast(R.string.new_list_created)
                homeActivity.showBucketList(it.data)
                dismiss()
            } else if (it.status is ResourceStatus.Error) {
                showToast(R.string.an_error_occurred)
            }
        }
        viewModel.bucketListState.observe(viewLifecycleOwner) { handleBucketListState(it) }
    }

    private val homeActivity: HomeActivity
        get() = requireActivity() as HomeActivity



    private fun handleBucketListState(state: Resource<BucketList>) {
        // Each branch sets both the progress and noResults views. Success assumes data is
        // non-null.
        when (val status = state.status) {
            is ResourceStatus.Loading -> {
                binding.progress.visibility = View.VISIBLE
                binding.noResults.visibility = View.GONE
            }
            is ResourceStatus.Success -> {
                binding.progress.visibility = View.GONE
                binding.noResults.visibility = View.GONE
                showBucketList(state.data!!)
            }
            is ResourceStatus.Error -> {
                binding.progress.visibility = View.GONE
                binding.noResults.visibility = View.VISIBLE
                showError(status.error)
            }
        }
    }

    private fun setupRecycler() {
        // Pads the app bar below the status bar and the action overlay above the navigation bar.
        binding.appbarLayout.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
        binding.actionOverlay.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.recycler.setHasFixedSize(true)
        binding.recycler.adapter = concatAdapter
        binding.recycler.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )

        // Tied to the view lifecycle, so the helper follows the view rather than the fragment.
        scrollToTopOnRefresh = ScrollToTopOnRefresh(binding.recycler).apply {
            observeLifecycle(viewLifecycleOwner)
        }
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun showError(error: Throwable) {
        binding.noResults.makeVisible()
        // Each !! assumes the no-results layout with these ids is part of this view. The retry
        // button is shown and the primary button hidden, so retry is the only action offered.
        view?.findViewById<TextView>(R.id.noResultsText)!!.text = error.getErrorMessage(requireContext())
        view?.findViewById<Button>(R.id.noResultsButton)!!.setOnClickListener(::onRetryClick)
        view?.findViewById<ImageView>(R.id.noResultsImage)!!.setImageResource(R.drawable.ic_no_connection)
        view?.findViewById<View>(R.id.noResultsButton)!!.makeVisible()
        view?.findViewById<View>(R.id.noResultsButtonPrimary)!!.makeGone()
        view?.findViewById<View>(R.id.noResultsImage)!!.makeVisible()
    }

    private fun onRetryClick(view: View) {
        // The new Loading state hides the error view again through handleBucketListState.
        viewModel.loadBucketList()
    }

    private fun showBucketList(list: BucketList) {
        val places = list.places.map { PlaceListItem(place = it) }
        // onListChanged runs once the submitted places have been applied.
        commonAdapter.submitList(places, ::onListChanged)
        // The header gets only the name and owner fields its row shows. setBucketList decides
        // between insert and change.
        bucketListAdapter.setBucketList(
            SharedBucketList(
                listName = list.getName(requireContext()),
                user = BucketListUser(
                    id = list.user.id,
                    name = list.user.userName,
                    avatarUrl = list.user.avatar
                )
            )
        )
        // The listener is replaced on each Success, so saving always uses the latest loaded list.
        binding.actionSaveOpen.setOnClickListener {
            onSaveClick(list, it)
        }

    }

    private fun onListChanged() {
        scrollToTopOnRefresh?.cancelPendingScroll()
    }

    private fun onSaveClick(list: BucketList, view: View) {
        // The outcome arrives through createResult, which observeViewModel handles.
        viewModel.createBucketList(list.getName(requireContext()), list)
    }



    override fun getTheme() = R.style.Theme_AppTheme_FullScreenDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recycler setup runs before observing, so the adapters are attached when the first state
        // arrives.
        setupRecycler()
        observeViewModel()
    }


}
