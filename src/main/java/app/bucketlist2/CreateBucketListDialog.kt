/*
 * Reads a list name, passes it to CreateBucketListViewModel and renders the view model's state.
 * While saving, it shows a spinner and disables the button; on an error it shows a toast; on
 * success it dismisses itself. The bucket list id argument, when present, reaches the view model
 * through Koin parameters and switches the title to rename. On success, when the dialog is a child
 * of SavePlaceToBucketListDialog, the saved list's id is selected in that parent's view model
 * before the dialog closes.
 */
package app.bucketlist2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.bucketlist4.SavePlaceToBucketListDialog
import app.gohere.tanzania.R
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.binding.NewListDialogBinding
import app.util.showToast
import app.util.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Asks for the name of a new bucket list (or, made with newInstance(id), the new name of that
 * list). A list made from the save-place dialog is ticked there, so saving adds the place to it.
 */
class CreateBucketListDialog : DialogFragment(R.layout.dialog_new_list) {

    companion object {
        private const val KEY_BUCKET_LIST_ID = "key_bucket_list_id"

        fun newInstance(bucketListId: String) = CreateBucketListDialog().apply {
            arguments = bundleOf(KEY_BUCKET_LIST_ID to bucketListId)
        }
    }

    private val binding by viewBinding { NewListDialogBinding.bind(requireView()) }

    private val viewModel by viewModel<CreateBucketListViewModel> {
        // Null when the dialog is made with the no-argument constructor, and then the view model
        // creates a list instead of renaming one.
        parametersOf(arguments?.getString(KEY_BUCKET_LIST_ID))
    }

    private fun render(state: Resource<String>) {
        binding.progress.isVisible = state.status is ResourceStatus.Loading
        binding.proceed.isEnabled = state.status !is ResourceStatus.Loading
        when (state.status) {
            is ResourceStatus.Success -> {
                // When the dialog was not shown from the save-place dialog, parentFragment is null
                // or of another type. The safe cast then gives null, and only the dismissal
                // happens.
                state.data?.let { id -> (parentFragment as? SavePlaceToBucketListDialog)?.viewModel?.selectBucketList(id) }
                dismiss()
            }
            is ResourceStatus.Error -> showToast(R.string.an_error_occurred)
            else -> Unit
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.setText(if (viewModel.isRename) R.string.rename_list else R.string.create_new_list)
        binding.close.setOnClickListener { dismiss() }
        binding.cancel.setOnClickListener { dismiss() }
        binding.proceed.setOnClickListener { viewModel.save(binding.listName.text?.toString().orEmpty()) }
        viewModel.nameMissing.observe(viewLifecycleOwner) { missing ->
            binding.listNameInputLayout.error = if (missing) getString(R.string.list_name_required) else null
        }
        viewModel.state.observe(viewLifecycleOwner, ::render)
    }
}
