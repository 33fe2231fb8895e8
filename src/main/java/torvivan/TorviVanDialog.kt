/*
 * A full-screen dialog shows one bucket list's name and lets the user rename or delete it. The
 * list id comes from the arguments that newInstance sets, and the same id is passed to the view
 * model. onViewCreated first wires the toolbar and button clicks, then observes the view model's
 * name, message and delete streams. A delete first needs the user to confirm in an alert, and then
 * the view model performs it. When the delete succeeds, the dialog closes and the hosting activity
 * goes back.
 */
package torvivan

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.gohere.tanzania.R
import app.bucketlist2.CreateBucketListDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.DialogBucketListSettingsBinding
import dev.chrisbanes.insetter.applyInsetter
import app.util.toast
import app.gohere.content.BucketListInfo
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import common.observeEvent
import app.util.viewBinding

class TorviVanDialog : DialogFragment(R.layout.dialog_bucket_list_settings) {

    /**
     * The binding is built from requireView, so it is only usable while the view exists, as in
     * onViewCreated and the observers tied to viewLifecycleOwner.
     */
    private val binding by viewBinding { DialogBucketListSettingsBinding.bind(requireView()) }

    /**
     * Read on first use; it throws if the fragment was created without the argument that
     * newInstance puts in its bundle.
     */
    private val bucketListId: String by lazy {
        requireArguments().getString(KEY_BUCKET_LIST_ID)!!
    }
    /**
     * The id is given to Koin as a parameter, so the view model is built for this single list.
     */
    private val viewModel: TorviVanViewModel by viewModel {
        parametersOf(
            bucketListId
        )
    }

    private fun observeViewModel() {
        viewModel.bucketList.observe(viewLifecycleOwner) { showBucketListName(it) }
        // The event carries a string resource id, which is shown as a toast.
        viewModel.intEvent.observeEvent(viewLifecycleOwner) { toast(it) }
        viewModel.deleteEvent.observeEvent(viewLifecycleOwner) {
            // Close this dialog and navigate back from the hosting activity.
            dismiss()
            requireActivity().onBackPressed()
        }
    }

    private fun showBucketListName(bucketList: BucketListInfo) {
        binding.listName.text = bucketList.getName(requireContext())
    }

    private fun setupViews() {
        binding.appbarLayout.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }
        binding.toolbar.setNavigationOnClickListener { onNavigationClick() }
        binding.editListName.setOnClickListener { onEditClick() }
        binding.deleteBucketList.setOnClickListener { onDeleteClick() }
    }

    private fun onNavigationClick() {
        dismiss()
    }

    private fun onEditClick() {
        showEditDialog()
    }

    private fun onDeleteClick() {
        confirmDelete()
    }

    private fun showEditDialog() {
        // Opens the edit dialog as a child fragment with the same list id.
        CreateBucketListDialog.newInstance(bucketListId)
            .show(childFragmentManager, "BucketListCreateDialogFragment")
    }

    private fun confirmDelete() {
        // Only the positive button starts the delete; the negative button has no listener, so it
        // just closes the alert.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delete_list_confirmation)
            .setMessage(R.string.places_will_be_deleted)
            .setPositiveButton(R.string.ok, ::onDeleteConfirmed)
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The signature matches the alert's click listener so it can be passed as a method reference;
     * both arguments are ignored.
     */
    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.deleteBucketList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    override fun getTheme(): Int {
        // Makes the dialog use a full-screen style in place of the default dialog theme.
        return R.style.Theme_AppTheme_FullScreenDialog
    }

    companion object {
        private const val KEY_BUCKET_LIST_ID = "key_bucket_list_id"

        fun newInstance(bucketListId: String): TorviVanDialog {
            // Stores the id in the arguments bundle, where bucketListId reads it back.
            return TorviVanDialog().apply {
                arguments = bundleOf(KEY_BUCKET_LIST_ID to bucketListId)
            }
        }
    }
}
