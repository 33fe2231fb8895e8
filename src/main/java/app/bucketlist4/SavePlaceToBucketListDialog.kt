/*
 * A full-screen dialog that saves one place into bucket lists the user picks. It creates the
 * SelectableBucketListViewModel with the place, and the embedded BucketListFragment reuses that
 * same instance through this dialog's view model store. Taps in the child record selections,
 * hasChanges enables the save button, and saveChanges reports its progress through the errors
 * stream as a Resource. On success the dialog shows the result message and closes itself, while
 * any events emission shows a generic error toast.
 */
package app.bucketlist4

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.add
import androidx.fragment.app.commit
import app.gohere.tanzania.R
import app.bucketlist2.CreateBucketListDialog
import app.ui.binding.DialogSavePlaceToBucketListBinding
import dev.chrisbanes.insetter.applyInsetter
import app.gohere.content.PlaceWithImage
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.resource.Resource
import app.resource.ResourceStatus
import common.observeEvent
import app.util.viewBinding
import app.util.showToast

class SavePlaceToBucketListDialog : DialogFragment(R.layout.dialog_save_place_to_bucket_list) {
    companion object {
        fun newInstance(placeWithImage: PlaceWithImage):
                SavePlaceToBucketListDialog = SavePlaceToBucketListDialog().apply {
            arguments = bundleOf("key_place" to placeWithImage)
        }
    }

    /**
     * Read lazily from the bundle written by newInstance; a dialog built without it throws on
     * first access.
     */
    private val place by lazy { requireArguments().getParcelable<PlaceWithImage>("key_place")!! }
    val viewModel by viewModel<SelectableBucketListViewModel> { parametersOf(place) }
    private val binding by viewBinding { DialogSavePlaceToBucketListBinding.bind(requireView()) }

    override fun getTheme(): Int = R.style.Theme_AppTheme_FullScreenDialog

    private fun setupViews() {
        binding.appbarLayout.applyInsetter { type(statusBars = true) { padding() } }
        binding.root.applyInsetter { type(navigationBars = true) { padding(bottom = true) } }
        binding.toolbar.setNavigationOnClickListener { dismiss() }

        binding.createNewList.setOnClickListener {
            // It is shown as a child, so it is scoped to this dialog's lifecycle.
            CreateBucketListDialog().show(childFragmentManager, "FilterDialogFragment")
        }

        binding.save.setOnClickListener {
            viewModel.saveChanges()
        }
    }

    private fun observeViewModel() {
        // Despite the name, this stream carries the save's Loading and Success states into
        // renderState.
        viewModel.errors.observe(viewLifecycleOwner, ::renderState)
        viewModel.events.observeEvent(viewLifecycleOwner) {
            showToast(R.string.an_error_occurred)
        }
        viewModel.hasChanges.observe(viewLifecycleOwner, binding.save::setEnabled)
    }

    private fun renderState(state: Resource<Int>) {
        // The progress bar and the save button are never visible together, so the save cannot be
        // tapped again while Loading.
        binding.progress.isVisible = state.status is ResourceStatus.Loading
        binding.save.isVisible = state.status !is ResourceStatus.Loading

        if (state.status is ResourceStatus.Success) {
            // A non-null data value is passed to showToast as the message, but the dialog closes
            // on success either way.
            if (state.data != null) showToast(state.data)
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager restores the child itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.commit {
                setReorderingAllowed(true)
                add<BucketListFragment>(
                    binding.fragmentContainer.id,
                    args = BucketListFragment.createArguments(place)
                )
            }
        }
        // These run on every view creation because each new view needs fresh listeners and
        // observers.
        setupViews()
        observeViewModel()
    }
}
