/*
 * Shows one user's profile, given by id: avatar, name, hometown, bio, count tiles and follow
 * buttons, with a child reviews fragment beneath. onViewCreated applies insets, adds the reviews
 * child on first creation only, wires click handlers and then starts observing the view model. The
 * fullscreen state decides whether content, loading or error views show. The relationship status
 * binds the profile and hides reviews and tabs for a private profile the viewer does not follow.
 * Button clicks go back to the view model, and count clicks go to the hosting HomeActivity.
 */
package app.friends.profile

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.gohere.tanzania.R
import dev.chrisbanes.insetter.applyInsetter
import common.observeEvent
import app.util.onClick
import app.util.viewBinding
import app.friends2.ProfileTab
import app.glide.GlideHelper
import app.mapper.UserMapper
import app.gohere.content.AuthOptions
import app.gohere.content.UserExtended as ProfileData
import app.gohere.content.ProfileState
import app.ui.binding.FragmentFriendsProfileBinding
import nl.selsaren.gohere.ui.authentication.AuthenticationActivity
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.friends2.FollowStatus as FriendStatus
import reviews.ReviewsFragment
import app.util.getErrorMessage
import app.util.loadAvatar
import app.util.showSignInDialog
import app.util.showToast

class FriendsProfileFragment : Fragment(R.layout.fragment_friends_profile) {
    companion object Factory {
        /**
         * Stores the id under the same key that userId reads, so a fragment not built here crashes
         * on the !! in userId.
         */
        fun newInstance(userId: String): FriendsProfileFragment = FriendsProfileFragment().apply {
            arguments = bundleOf(
                "bundle_key_user_id" to userId
            )
        }
    }

    /**
     * Binds with requireView(), so the binding can only be made once the view exists.
     */
    private val binding: FragmentFriendsProfileBinding by viewBinding { FragmentFriendsProfileBinding.bind(requireView()) }
    private val userId: String by lazy { requireArguments().getString("bundle_key_user_id")!! }
    /**
     * The user id is passed to the view model as a Koin parameter, so creating the view model
     * reads the fragment arguments.
     */
    private val viewModel by viewModel<ProfileViewModel> { parametersOf(userId) }
    /**
     * The cast throws if the host is not HomeActivity. Only the count click handlers use it.
     */
    private val homeActivity: HomeActivity get() = requireActivity() as HomeActivity

    private fun setupUi() {
        setupToolbar()
        setupErrorView()
        setupFollowButtons()
    }

    private fun setupFollowButtons() {
        // The view model decides what adding and removing a friend do. The result comes back
        // through the relationship status observer.
        binding.followButton.onClick { viewModel.addFriend() }
        binding.followingButton.onClick { viewModel.onRemoveFriend() }
    }

    private fun setupErrorView() {
        binding.errorContainer.noResultsDescription.text = getString(R.string.something_went_wrong)
        // Retry asks the view model to reload, and the fullscreen state observer then swaps the
        // error view out.
        binding.errorContainer.noResultsButton.setOnClickListener { viewModel.refresh() }
        binding.errorContainer.noResultsImage.setImageResource(R.drawable.ic_no_connection)
    }

    private fun addReviewsFragment() {
        // Reordering is allowed as the FragmentTransaction API advises. The fixed tag names the
        // reviews child.
        childFragmentManager.commit {
            setReorderingAllowed(true)
            add(
                binding.reviews.id,
                ReviewsFragment::class.java,
                ReviewsFragment.newInstance(ProfileState.UserProfile(userId)),
                "ReviewsFragment"
            )
        }
    }

    private fun setupToolbar() {
        binding.appbar.applyInsetter {
            type(statusBars = true) {
                padding()
            }
        }
        binding.toolbar.setNavigationOnClickListener {
            // Forwards back navigation to the activity's back handling.
            requireActivity().onBackPressed()
        }
    }

    private fun openAuthentication() {
        AuthenticationActivity.startFromFragment(this, AuthOptions(true))
    }

    private fun observeViewModel() {
        observeUiState()
        observeProfile()
        observeErrors()
        observeLoginRequired()
    }

    private fun observeLoginRequired() {
        // Shows the sign-in dialog only when the event carries true. Choosing sign-in in that
        // dialog opens authentication.
        viewModel.getLoginRequiredEvents().observeEvent(viewLifecycleOwner) { loginRequired ->
            if (loginRequired) {
                requireActivity().showSignInDialog { openAuthentication() }
            }
        }
    }

    private fun observeProfile() {
        // Each emission pairs the profile with the viewer's follow status. Rebinding happens on
        // every change, such as after a follow click.
        viewModel.getRelationshipStatus().observe(viewLifecycleOwner) { (profile, status) ->
            updateFollowButtons(status, profile.hasNoCounts)

            // A private profile stays hidden until the user follows it
            val isPrivateUser = profile.user.isPrivate && status != FriendStatus.FOLLOWING
            // A private profile with status REQUESTED still counts as private here: reviews stay
            // hidden until status becomes FOLLOWING.
            binding.privateProfile.root.isVisible = isPrivateUser
            // The fullscreen state observer also sets reviews visibility, so whichever observer
            // fires last decides it.
            binding.reviews.isVisible = !isPrivateUser
            binding.profileTab.isGone = isPrivateUser

            bindProfile(profile, isPrivateUser)
        }
    }

    /**
     * NOT_FOLLOWING shows only the follow button. FOLLOWING and REQUESTED show only the following
     * button, labelled by status. Any other status, or a user without counts, hides both buttons.
     */
    private fun updateFollowButtons(status: FriendStatus, isSpecialUser: Boolean) {
        binding.followButton.isGone = status != FriendStatus.NOT_FOLLOWING || isSpecialUser
        binding.followingButton.isGone = (status != FriendStatus.FOLLOWING && status != FriendStatus.REQUESTED) || isSpecialUser
        binding.followingButton.text = when (status) {
            FriendStatus.REQUESTED -> getString(R.string.requested)
            else -> getString(R.string.following)
        }
    }

    private fun observeErrors() {
        viewModel.getErrorEvents().observeEvent(viewLifecycleOwner) {
            showToast(it.getErrorMessage(requireContext()))
        }
    }

    private fun observeUiState() {
        // Each of the three states shows exactly one of content, loading indicator or error view.
        viewModel.getFullscreenStateLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is FullscreenState.Loaded -> {
                    showContent(true)
                    showLoading(false)
                    showError(false)
                }
                is FullscreenState.Loading -> {
                    showContent(false)
                    showLoading(true)
                    showError(false)
                }
                is FullscreenState.FullscreenError -> {
                    showContent(false)
                    showLoading(false)
                    showError(true)
                }
            }
        }
    }

    private fun showContent(visible: Boolean) {
        binding.content.isVisible = visible
        // Reviews also hide while loading or in error, regardless of privacy.
        binding.reviews.isVisible = visible
    }

    private fun showLoading(progressing: Boolean) {
        binding.loadingIndicator.isVisible = progressing
    }

    private fun showError(boolean: Boolean) {
        binding.errorContainer.root.isVisible = boolean
    }

    private fun bindProfile(profile: ProfileData, isPrivateUser: Boolean) {
        loadAvatar(profile)
        bindProfileDetails(profile, isPrivateUser)
    }

    private fun loadAvatar(profile: ProfileData) {
        val request = GlideHelper.with(this).loadAvatar(profile.user)
        request.into(binding.profileImage)
    }

    private fun bindProfileDetails(
        profile: ProfileData,
        isPrivateUser: Boolean,
    ) = with(binding) {
        name.text = profile.user.fullName
        hometown.text = profile.user.hometown
        hometown.isVisible = profile.user.hometown.isNotEmpty()

        // A profile with counts must carry both numbers. requireNotNull throws
        // IllegalArgumentException otherwise.
        if (!profile.hasNoCounts) {
            val followingTitle = getString(R.string.following)
            val followingNumber = requireNotNull(profile.followingCount) {
                "May be null only for special users"
            }
            followingCount.text = buildCountText(followingNumber.toString(), followingTitle)

            val followersTitle = getString(R.string.followers)
            val followersNumber = requireNotNull(profile.followersCount) {
                "May be null only for special users"
            }
            followersCount.text = buildCountText(followersNumber.toString(), followersTitle)
        }

        val reviewsTitle = getString(R.string.reviews)
        val reviewsNumber = profile.reviewCount.toString()
        reviewsCount.text = buildCountText(reviewsNumber, reviewsTitle)

        // Private profiles keep the tiles visible but disabled, and they get no click handlers
        // below.
        followingCount.isEnabled = !isPrivateUser
        followersCount.isEnabled = !isPrivateUser

        // Users without counts hide both tiles entirely, while the reviews tile always shows.
        followingCount.isVisible = !profile.hasNoCounts
        followersCount.isVisible = !profile.hasNoCounts

        // The profile is mapped to a remote user at click time, so the mapping uses the profile
        // this bind captured.
        if (!isPrivateUser) {
            followingCount.onClick {
                val mappedUser = UserMapper.toRemoteUser(profile)
                homeActivity.showProfile(mappedUser, ProfileTab.FOLLOWING)
            }

            followersCount.onClick {
                val mappedUser = UserMapper.toRemoteUser(profile)
                homeActivity.showProfile(mappedUser, ProfileTab.FOLLOWERS)
            }
        }

        bio.text = profile.user.biography
        bio.isVisible = profile.user.biography.isNotEmpty()
    }

    /**
     * Example: number "12" with title "Following" gives "12\nFollowing", with the number style
     * over 0..2 and the title style over 3..12.
     */
    private fun buildCountText(number: String, title: String): SpannedString {
        val numberSpan = TextAppearanceSpan(
            requireContext(),
            R.style.TextAppearance_AppTheme_Title3
        )
        val titleSpan = TextAppearanceSpan(
            requireContext(),
            R.style.TextAppearance_AppTheme_Caption1
        )

        val text = SpannableStringBuilder().apply {
            // Captures the start offset, 0 on a fresh builder, before the number is appended.
            var length = length
            append(number)
            // The span runs from the saved start to the new end. The newline is left unstyled.
            setSpan(numberSpan, length, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            append("\n")

            // Re-reads the offset after the newline, so the title span starts just past it.
            length = this.length
            append(title)
            setSpan(titleSpan, length, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Returns an immutable copy of the styled text.
        return SpannedString(text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.root.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }

        // On recreation the child fragment manager restores the existing reviews fragment, so
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            addReviewsFragment()
        }

        setupUi()

        // Observers start after setup, so the first emissions find views and handlers already
        // configured.
        observeViewModel()
    }
}
