/*
 * Shows the user's own profile screen and keeps it in step with the view model's state. On first
 * creation it embeds a reviews child fragment. It routes clicks to HomeActivity navigation and the
 * edit screen, and routes error-view retries back to the view model. It then observes the state
 * and switches between content, spinner and error view, binding profile data only when the Data
 * state carries it. Follower, following and review counts are drawn as two-line styled labels.
 */
package ownprofile

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.add
import androidx.fragment.app.commit
import app.gohere.tanzania.R
import app.gohere.content.OwnProfile
import app.gohere.content.ProfileState as ProfileMode
import app.ui.binding.FragmentOwnProfileBinding
import app.util.onClick
import app.util.viewBinding
import app.friends2.ProfileTab
import app.glide.GlideHelper
import app.util.loadImage
import nl.selsaren.gohere.ui.home.HomeActivity
import nl.selsaren.gohere.ui.profile.own.edit.EditOwnProfileActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import reviews.ReviewsFragment

class OwnProfileFragment : Fragment(R.layout.fragment_own_profile) {

    /**
     * Binds against requireView(), so it may only be read while the fragment has a view, from
     * onViewCreated until the view is destroyed.
     */
    private val binding by viewBinding { FragmentOwnProfileBinding.bind(requireView()) }
    /**
     * Assumes HomeActivity is the host; in any other activity the cast throws ClassCastException
     * when a count or search click uses it.
     */
    private val activityHome: HomeActivity get() = requireActivity() as HomeActivity
    /**
     * The view model outlives configuration changes, so loading has already started in its init,
     * and state survives recreation.
     */
    private val viewModel: OwnProfileViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores ReviewsFragment itself, so adding
        // it again would stack a duplicate in the container.
        if (savedInstanceState == null) {
            showReviewsFragment()
        }
        setupListeners()
        loadProfile()
    }

    private fun showReviewsFragment() {
        childFragmentManager.commit {
            setReorderingAllowed(true)
            // ProfileMode is the content package's ProfileState under an import alias; it is
            // unrelated to this package's screen-state ProfileState.
            add<ReviewsFragment>(
                binding.reviews.id,
                args = ReviewsFragment.newInstance(ProfileMode.Guest),
                tag = "ReviewsFragment"
            )
        }
    }

    private fun setupListeners() {
        setupClickListeners()
        setupErrorView()
    }

    private fun setupClickListeners() {
        with(binding) {
            followingCount.onClick {
                activityHome.showProfileTab(ProfileTab.FOLLOWING)
            }
            followersCount.onClick {
                activityHome.showProfileTab(ProfileTab.FOLLOWERS)
            }
            editProfile.onClick {
                openEditProfile()
            }
            editProfileBio.onClick {
                openEditProfile()
            }
            searchFriends.onClick {
                refreshHome()
            }
        }
    }

    private fun setupErrorView() = with(binding) {
        errorContainer.apply {
            noResultsDescription.text = getString(R.string.something_went_wrong)
            // Retry resets the view model to Loading and resubscribes, which this observer then
            // renders as the spinner.
            noResultsButton.setOnClickListener { viewModel.retry() }
            noResultsImage.setImageResource(R.drawable.ic_no_connection)
        }
    }

    private fun openEditProfile() {
        startActivity(Intent(requireContext(), EditOwnProfileActivity::class.java))
    }

    private fun refreshHome() {
        activityHome.showHomeFeed()
    }

    private fun loadProfile() {
        observeState()
    }

    private fun observeState() {
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed. LiveData
        // redelivers the latest state to the new view, so a recreated screen is restored without
        // reloading.
        viewModel.getState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is ProfileState.FullscreenError -> {
                    // Every branch sets all three views, so exactly one of content, spinner or
                    // error is visible whatever the previous state was.
                    showContent(false)
                    showLoading(false)
                    showErrorView(true)
                }
                is ProfileState.Data -> {
                    showContent(true, state.data)
                    showLoading(false)
                    showErrorView(false)
                }
                is ProfileState.Loading -> {
                    showContent(false)
                    showLoading(true)
                    showErrorView(false)
                }
            }
        }
    }

    private fun showContent(
        isVisible: Boolean,
        data: OwnProfile? = null
    ) = with(binding) {
        // The reviews container is hidden and shown together with the profile content, so reviews
        // never appear under the spinner or error view.
        content.isVisible = isVisible
        reviews.isVisible = isVisible
        // Calls that only hide pass no data, so the last bound values stay in the hidden views
        // rather than being cleared.
        if (data != null) {
            bindProfile(data)
        }
    }

    private fun showErrorView(isVisible: Boolean) {
        binding.errorContainer.root.isVisible = isVisible
    }

    private fun showLoading(isVisible: Boolean) = with(binding) {
        loadingIndicator.isVisible = isVisible
    }

    private fun bindProfile(data: OwnProfile) {
        loadAvatar(data)
        bindDetails(data)
        bindReviewsTab(data)
    }

    private fun loadAvatar(data: OwnProfile) {
        // Requests are tied to this fragment's lifecycle, so an image load is dropped when the
        // fragment goes away.
        val requestManager = GlideHelper.with(this)
        requestManager.loadImage(data.profile.avatar).into(binding.avatar)
    }

    private fun bindDetails(data: OwnProfile) = with(binding) {
        fullName.text = data.fullName
        hometown.text = data.profile.hometown
        hometown.isVisible = data.profile.hometown.isNotEmpty()
        followingCount.text = buildCountLabel(
            data.followingCount.toString(),
            getString(R.string.following)
        )
        followersCount.text = buildCountLabel(
            data.followersCount.toString(),
            getString(R.string.followers)
        )
        reviewsCount.text = buildCountLabel(
            data.reviewCount.toString(),
            getString(R.string.reviews)
        )
        bio.text = data.profile.biography
        bio.isVisible = data.profile.biography.isNotEmpty()
        // The shortcut to add a bio is only offered while the bio is empty.
        editProfileBio.isVisible = data.profile.biography.isEmpty()
    }

    private fun bindReviewsTab(data: OwnProfile) {
        // For example, a reviewCount of 12 gives the first tab a label like "Reviews (12)". If no
        // tab exists at index 0, the safe call makes this a no-op.
        binding.tabs.getTabAt(0)?.text = "${getString(R.string.reviews)} (${data.reviewCount})"
    }

    /**
     * For "42" and "Followers" the result is "42\nFollowers", with Title3 over 0..2 and Caption1
     * over 3..12. The newline at index 2 stays unstyled. SpannedString makes an immutable copy of
     * the builder.
     */
    private fun buildCountLabel(countText: String, labelText: String): SpannedString =
        SpannedString(SpannableStringBuilder().apply {
            val titleStyle = TextAppearanceSpan(
                requireContext(),
                R.style.TextAppearance_AppTheme_Title3
            )
            val textStyle = TextAppearanceSpan(
                requireContext(),
                R.style.TextAppearance_AppTheme_Caption1
            )

            val count = countText
            val label = labelText

            // The builder is new, so titleStart is 0. Reading length before each append keeps the
            // offsets correct.
            val titleStart = length
            val titleEnd = titleStart + count.length
            append(count)
            setSpan(titleStyle, titleStart, titleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            append("\n")

            val labelStart = length
            val labelEnd = labelStart + label.length
            append(label)
            setSpan(textStyle, labelStart, labelEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
}
