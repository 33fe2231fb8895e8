/*
 * Shows a full-screen dialog where the user edits the filters held by a parent fragment's
 * NearbyViewModel. A FiltersViewModel is built from the shared model's current filters, passed in
 * as a Koin parameter. Its sorted items feed the list adapter, and clicks on list rows go back to
 * its selectItem. Edits stay in FiltersViewModel until the submit button or the save menu item
 * copies them into the shared model and dismisses the dialog. Navigation cancels and dismisses
 * instead. The dialog must be shown as a child fragment, because the shared model is looked up
 * through requireParentFragment.
 */
package filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.gohere.tanzania.R
import app.ui.binding.DialogFragmentFilterBinding
import dev.chrisbanes.insetter.applyInsetter
import nearby2.NearbyViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.filter.FilterItem
import app.util.viewBinding

class FilterDialogFragment : DialogFragment() {
    /**
     * Binds the view that onCreateView inflated, so the binding can only be read once that view
     * exists.
     */
    private val binding by viewBinding { DialogFragmentFilterBinding.bind(requireView()) }
    /**
     * Resolved on first access from the parent fragment's view model store, so the dialog works on
     * the parent's instance rather than its own.
     */
    private val sharedViewModel: NearbyViewModel by lazy(LazyThreadSafetyMode.NONE) {
        requireParentFragment().getViewModel<NearbyViewModel>()
    }
    /**
     * The shared filters are read only when this view model is first created. Later changes to the
     * shared model do not reach it.
     */
    private val filterViewModel: FiltersViewModel by viewModel {
        parametersOf(sharedViewModel.filters)
    }
    private val adapter: FilterItemAdapter by lazy {
        FilterItemAdapter(filterViewModel::selectItem)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_fragment_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the root by the navigation bar inset so that content in the full-screen theme stays
        // clear of that bar.
        binding.root.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }

        binding.submitButton.setOnClickListener { applyFilters() }

        setupToolbar()
        setupRecyclerView()
        observeViewModel()
    }

    override fun getTheme(): Int = R.style.Theme_AppTheme_FullScreenDialog

    private fun setupRecyclerView() {
        binding.filterList.adapter = adapter
    }

    private fun observeViewModel() {
        filterViewModel.sortedItems.observe(viewLifecycleOwner, this::submitSortedList)
        filterViewModel.saveEnabled.observe(viewLifecycleOwner, this::updateSaveMenu)
    }

    /**
     * Category items are ordered by display name. Every other item gets an empty label, and
     * because sortedWith is stable, those items come first in their original order. For example,
     * Header, Parks, Group, Beaches becomes Header, Group, Beaches, Parks.
     */
    private fun submitSortedList(items: List<FilterItem>) {
        adapter.submitList(items.sortedWith { o1, o2 ->
            val label1 = if (o1 is FilterItem.CategoryFilterWithState) o1.category.getDisplayName(requireContext()) else ""
            val label2 = if (o2 is FilterItem.CategoryFilterWithState) o2.category.getDisplayName(requireContext()) else ""
            // This compares plain strings, so the ordering is case-sensitive and not locale-aware.
            compareValues(label1, label2)
        })
    }

    private fun updateSaveMenu(saveEnabled: Boolean) {
        // Expects the toolbar menu to contain save_filters. Save is enabled or disabled each time
        // saveEnabled emits.
        binding.toolbar.menu.findItem(R.id.save_filters).isEnabled = saveEnabled
    }

    private fun setupToolbar() {
        binding.appbarLayout.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }
        binding.toolbar.setNavigationOnClickListener {
            // Discards the edits in FiltersViewModel before closing, so the shared model keeps its
            // previous filters.
            filterViewModel.cancel()
            dismiss()
        }
        // The save item applies the edits and closes the dialog; every other menu item calls cancel
        // and leaves the dialog open; true marks the click as handled.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.save_filters) applyFilters() else filterViewModel.cancel()
            true
        }
    }

    /**
     * The submit button and the save menu item are the only places edited filters are pushed to
     * the shared view model.
     */
    private fun applyFilters() {
        // Filters are set before dismiss, so the shared model already holds them by the time the
        // dialog goes away.
        sharedViewModel.setFilters(filterViewModel.filters)
        dismiss()
    }

    companion object
}
