/*
 * Hosts a tabbed pager of friend lists for the profile mode and optional start tab that
 * newInstance packs into the arguments. onCreate opens a Koin scope under an id that survives
 * saved state, and onDestroy closes it. FriendsPagerAdapter receives that id so its child pages
 * can resolve objects from the same scope. onViewCreated applies insets, builds the toolbar and
 * pager, and only then observes the view model, because the observers read the adapter. Tab
 * selection can come from the arguments, from a fragment result in Guest mode, or from the
 * suggestions-only flag.
 */
package app.friends

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import app.friends2.ProfileTab
import app.gohere.content.ProfileState
import app.gohere.tanzania.R
import app.util.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.FragmentFriendsBinding
import nl.selsaren.gohere.ui.home.HomeActivity
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * [Fragment] class to show [Friend]s pager with tabs
 *
 */
internal class FriendsFragment : Fragment(R.layout.fragment_friends) {

  companion object Factory {

    /**
     * Both values go into the argument bundle, so they survive recreation; openTab may be stored
     * as null.
     */
    fun newInstance(profileMode: ProfileState = ProfileState.Guest, openTab: ProfileTab? = null) = FriendsFragment().apply {
      arguments = bundleOf(
        KEY_PROFILE_MODE to profileMode,
        KEY_OPEN_TAB to openTab
      )
    }

    /**
     * Argument and saved-state keys, plus the request key that other fragments use to ask this one
     * to switch tabs.
     */
    private const val KEY_PROFILE_MODE = "key_profile_mode"
    private const val KEY_OPEN_TAB = "key_open_tab"
    private const val KEY_SCOPE_ID = "scope_id"
    private const val REQUEST_KEY_OPEN_TAB = "request_key_open_tab"
  }

  private val binding: FragmentFriendsBinding by viewBinding { FragmentFriendsBinding.bind(requireView()) }

  private val profileMode: ProfileState by lazy {
    // The non-null assertion throws if the fragment was built without newInstance.
    requireArguments().getParcelable<ProfileState>(KEY_PROFILE_MODE)!!
  }
  private val openTab: ProfileTab? by lazy {
    requireArguments().getParcelable(KEY_OPEN_TAB)
  }

  /**
   * profileMode is handed to the Koin factory as the view model's constructor parameter.
   */
  private val viewModel: FriendsViewModel by viewModel { parametersOf(profileMode) }

  /**
   * Assigned in setupViewPager, so selectTab and the observers must not run before onViewCreated.
   */
  private lateinit var followingFollowersAdapter: FriendsPagerAdapter

  private lateinit var scopeId: String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On first creation the fragment's own hashCode is the scope id; after recreation the saved id
    // is reused.
    scopeId = savedInstanceState?.getString(KEY_SCOPE_ID) ?: hashCode().toString()
    getKoin().createScope(scopeId, named("scope_own_friends"))

    // Handle requests to open a specific tab
    if (profileMode == ProfileState.Guest) {
      // Results are delivered only once the lifecycle is at least STARTED, so by then the pager
      // adapter exists. The bundle must carry a ProfileTab under KEY_OPEN_TAB, or the assertion
      // throws.
      setFragmentResultListener(REQUEST_KEY_OPEN_TAB) { _, bundle ->
        val tab = bundle.getParcelable<ProfileTab>(KEY_OPEN_TAB)!!
        selectTab(tab)
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putString(KEY_SCOPE_ID, scopeId) // restored in onCreate so the same scope is used after recreation
    super.onSaveInstanceState(outState)
  }

  override fun onDestroy() {
    getKoin().getScopeOrNull(scopeId)?.close()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.root.applyInsetter { type(navigationBars = true) { padding() } }
    setupToolbar()
    setupViewPager()
    observeViewModel()
  }

  private fun setupViewPager() {
    followingFollowersAdapter = FriendsPagerAdapter(scopeId, profileMode, this)
    binding.pager.adapter = followingFollowersAdapter
    // Keeps one page on each side of the current page alive.
    binding.pager.offscreenPageLimit = 1
    TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
      tab.text = requireContext().getString(followingFollowersAdapter.tabTitleRes(position))
    }.attach()
    // Jumps straight to the requested tab without a scroll animation.
    openTab?.let { selectTab(it) }
  }

  private fun setupToolbar() {
    // apply the status bar insets to the app bar
    binding.appbar.applyInsetter {
      type(statusBars = true) { padding() }
    }
    binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
    val activity = requireActivity() as? HomeActivity
    // If the host is not a HomeActivity, the size defaults to 1 and no arrow is shown. With a back
    // stack of 2, for example, the back arrow appears.
    val showBackButton = (activity?.backStackSize ?: 1) > 1
    binding.toolbar.navigationIcon =
      if (showBackButton) AppCompatResources.getDrawable(requireContext(), R.drawable.ic_arrow_back_white_24dp) else null
  }

  private fun selectTab(tab: ProfileTab) {
    binding.pager.setCurrentItem(followingFollowersAdapter.tabPosition(tab), false)
  }

  private fun observeViewModel() {
    // Rebuilds both titles from their base strings on each profile update, for example "Following
    // (12)". A safe call skips any tab that TabLayout does not have.
    viewModel.userLiveData.observe(viewLifecycleOwner) { user ->
      val followersIndex = followingFollowersAdapter.tabPosition(ProfileTab.FOLLOWERS)
      val followingIndex = followingFollowersAdapter.tabPosition(ProfileTab.FOLLOWING)

      val followersTitle = requireContext().getString(followingFollowersAdapter.tabTitleRes(followersIndex))
      val followingTitle = requireContext().getString(followingFollowersAdapter.tabTitleRes(followingIndex))

      binding.tabs.getTabAt(followingIndex)?.text = "$followingTitle (${user.followingCount})"
      binding.tabs.getTabAt(followersIndex)?.text = "$followersTitle (${user.followersCount})"
    }
    // Suggestions-only mode hides the tab strip, blocks swiping and pins the pager to the
    // suggestions page.
    viewModel.suggestionsOnlyLiveData.observe(viewLifecycleOwner) { showSuggestionsOnly ->
      binding.tabs.visibility = if (showSuggestionsOnly) View.GONE else View.VISIBLE
      binding.pager.isUserInputEnabled = !showSuggestionsOnly
      if (showSuggestionsOnly) {
        selectTab(ProfileTab.MORE_FRIENDS)
      }
    }
  }
}
