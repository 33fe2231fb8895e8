/*
 * Hosts the main screen: a tab bar over four tabs, each with its own fragment back stack kept by
 * FragNavController. The public show methods push fragments onto whichever stack is current, and
 * HomeViewModel navigation events turned from incoming intents call the same methods. Actions that
 * need a signed-in user store a pendingAction, launch authentication, and replay that action when
 * the result is positive. Back handling is shared: the activity's callback stays on only while the
 * visible fragment is not a BackHandlingFragment.
 */
package nl.selsaren.gohere.ui.home

import app.about.AboutFragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import app.gohere.tanzania.R
import authentication.AuthenticationConfig
import authentication.AuthenticationContract
import app.gohere.bucketlist.BucketListDetailFragment
import app.ui.binding.ActivityHomeBinding
import dev.chrisbanes.insetter.applyInsetter
import intent.Intent2 as HomeEvent
import app.util.createPlaceState
import app.util.showSignInDialog
import app.util.showToast
import fragments.BackHandlingFragment
import app.friends.FriendsFragment
import common.observeEvent
import app.gohere.content.AuthOptions
import app.gohere.content.OwnProfile
import app.gohere.content.PlaceAction as PendingAction
import app.gohere.content.Place
import app.gohere.content.ProfileState
import app.gohere.content.Review
import nl.selsaren.gohere.ui.authentication.AuthenticationTarget
import nl.selsaren.gohere.ui.reviews.create.CreateReviewActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import placedetails.ActionListener
import placedetails.PlaceDetailsFragment
import app.friends2.ProfileTab
import review.DraftReviewItem
import app.bucketlist4.SavePlaceToBucketListDialog
import app.bucketlist5.SharedBucketListDialog
import tabs.MainTabs
import app.friends.profile.FriendsProfileFragment
import app.home.HomeViewModel
import com.ncapdevi.fragnav.FragNavController
import wh.FaqFragment

class HomeActivity :
    AppCompatActivity(),
    FragNavController.RootFragmentListener,
    ActionListener {

    companion object {
        /**
         * Clearing the task leaves this as the only activity; the extras reach
         * viewModel.handleIntent through the intent read in onCreate.
         */
        fun start(activity: Activity, extras: Bundle? = null) {
            createIntent(activity, extras)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .run(activity::startActivity)
        }

        fun startWithBucketList(activity: Activity, bucketListId: String) {
            createIntent(activity, bundleOf("bundle_key_bucket_list_id" to bucketListId))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .run(activity::startActivity)
        }

        fun startWithReview(activity: Activity, review: Review) {
            // bundleOf only accepts a Review that is Parcelable or Serializable and throws for
            // other types.
            createIntent(activity, bundleOf("bundle_key_clear_tab" to review))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .run(activity::startActivity)
        }

        /**
         * With null extras the intent carries no extras at all; otherwise every key of the bundle
         * is copied in.
         */
        fun createIntent(context: Context, extras: Bundle?): Intent =
            Intent(context, HomeActivity::class.java)
                .apply { extras?.let(::putExtras) }
    }

    private lateinit var binding: ActivityHomeBinding

    /**
     * Must match the indices used by selectTab, resetAllTabs and showWishlistTab, which reach up
     * to 3.
     */
    private val tabCount = 4

    /**
     * FragNavController asks getRootFragment for one root per index from 0 to this count minus
     * one.
     */
    override val numberOfRootFragments: Int get() = tabCount

    override fun getRootFragment(index: Int): Fragment = MainTabs.createTabFragment(index)

    /**
     * The lazy delegate defers creation until first use, after the activity exists; DETACH keeps
     * hidden tabs' fragments in the manager while their views are torn down.
     */
    private val navigator: FragNavController by lazy(LazyThreadSafetyMode.NONE) {
        FragNavController(supportFragmentManager, R.id.content).apply {
            fragmentHideStrategy = FragNavController.DETACH
        }
    }

    /**
     * Reads 0 when there is no current stack, such as before navigator.initialize runs.
     */
    val backStackSize: Int
        get() = navigator.currentStack?.size ?: 0

    private val viewModel: HomeViewModel by viewModel()

    // On a tab's root fragment back returns to the first tab, otherwise the current stack is popped
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // On the root of a non-first tab this switches to tab 0; on the first tab's root it
            // leaves the activity.
            if (navigator.isRootFragment && navigator.currentStackIndex == 0) {
                finish()
            } else if (navigator.isRootFragment) {
                binding.tabbar.selectedItemPosition = 0
                selectTab(0)
            } else {
                // Not on a root, so one fragment is popped from the current tab's stack, revealing
                // the one below it.
                navigator.popFragment()
            }
        }
    }

    /**
     * CreateReviewActivity is opened without awaiting a result; the draft travels only as the
     * extras built from it.
     */
    override fun onAction(writeReview: DraftReviewItem) {
        val reviewArgs = CreateReviewActivity.createArguments(writeReview)
        val intent = Intent(this@HomeActivity, CreateReviewActivity::class.java).putExtras(reviewArgs)
        startActivity(intent)
    }

    /**
     * The callback runs only when a result arrives, so reading pendingAction, declared below, is
     * safe by then. Whatever happens, pendingAction goes back to ResetFilters, which the else
     * branch ignores. Example: a signed-out user taps save on a place and signs in; the result is
     * true and pendingAction is AddPlaceToBucketList, so the save dialog opens for that same
     * place.
     */
    private val authLauncher: ActivityResultLauncher<AuthenticationConfig> =
        registerForActivityResult(AuthenticationContract()) { isAuthenticated ->
            if (isAuthenticated) {
                when (val action = pendingAction) {
                    PendingAction.Dismiss -> openCreateReview()
                    PendingAction.LoadMore -> showWishlistTab()
                    is PendingAction.AddPlaceToBucketList -> {
                        showSavePlaceToBucketList(action.place)
                    }
                    is PendingAction.SharedBucketList -> {
                        showBucketListShared(action.id)
                    }
                    else -> {}
                }
            }
            pendingAction = PendingAction.ResetFilters
        }

    /**
     * ResetFilters serves as the idle value meaning no action is waiting on authentication.
     */
    private var pendingAction: PendingAction = PendingAction.ResetFilters

    /**
     * The id is stored before launching so the auth callback can open this shared list once
     * sign-in succeeds.
     */
    private fun startSharedBucketAuth(bucketListId: String) {
        pendingAction = PendingAction.SharedBucketList(bucketListId)
        authLauncher.launch(AuthenticationConfig(
            AuthOptions(true),
            AuthenticationTarget.SHARED_BUCKET_LIST
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content now draws behind the system bars, so the insetter below pads the root by the
        // chosen inset types.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.root.applyInsetter {
            type(true, true) {
                padding()
            }
        }

        MainTabs.setupTabBar(binding.tabbar)
        // Tapping the already selected tab clears its stack back to the root fragment; tapping
        // another tab switches to it.
        binding.tabbar.itemClickListener = { position ->
            val selectedItemPosition = binding.tabbar.selectedItemPosition
            if (position == selectedItemPosition) {
                navigator.clearStack(selectedItemPosition)
                true
            } else {
                selectTab(position)
            }
        }
        // Must be set before navigator.initialize below, which asks this listener for the root
        // fragments.
        navigator.rootFragmentListener = this@HomeActivity
        // The activity only handles back while the shown fragment is not a BackHandlingFragment
        navigator.transactionListener = object : FragNavController.TransactionListener {
            override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {
                backPressedCallback.isEnabled = fragment !is BackHandlingFragment
            }

            override fun onTabTransaction(fragment: Fragment?, index: Int) {
                backPressedCallback.isEnabled = fragment !is BackHandlingFragment
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // Starts on tab 0, or restores every tab's stack from what onSaveInstanceState wrote.
        navigator.initialize(0, savedInstanceState)
        observeViewModel()
        viewModel.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // super.onNewIntent does not replace getIntent, so the new intent is passed on directly.
        viewModel.handleIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves each tab's stack so that navigator.initialize can rebuild it after recreation.
        navigator.onSaveInstanceState(outState)
    }

    // Clears the back stack of every tab
    fun resetAllTabs() {
        this.navigator.clearStack(0)
        this.navigator.clearStack(1)
        this.navigator.clearStack(2)
        this.navigator.clearStack(3)
    }

    fun showCreateBucketList() {
        this.navigator.pushFragment(AboutFragment())
    }

    /**
     * Like the other push methods, this adds to the currently selected tab's stack without
     * switching tabs first.
     */
    fun showBucketList(bucketListId: String) {
        this.navigator.pushFragment(BucketListDetailFragment.newInstance(bucketListId))
    }

    fun showMapTab() {
        selectTab(0)
    }

    fun showDefaultPage() {
        this.navigator.pushFragment(FaqFragment())
    }

    fun showProfileTab(tab: ProfileTab) {
        this.navigator.pushFragment(FriendsFragment.newInstance(openTab = tab))
    }

    fun showUserProfile(otherUserId: String) {
        this.navigator.pushFragment(FriendsProfileFragment.newInstance(otherUserId))
    }

    fun showWishlistTab() {
        selectTab(3)
    }

    /**
     * The tag lets the fragment manager find the shown dialog; the place is converted with
     * createPlaceState before being passed in.
     */
    private fun showSavePlaceToBucketList(place: Place) {
        SavePlaceToBucketListDialog
            .newInstance(placeWithImage = place.createPlaceState())
            .show(supportFragmentManager, "SavePlaceToBucketListDialogFragment")
    }

    private fun openCreateReview() {
        startActivity(Intent(this@HomeActivity, CreateReviewActivity::class.java))
    }

    fun showPlaceDetail(place: Place) {
        this.navigator.pushFragment(PlaceDetailsFragment().apply {
            arguments = PlaceDetailsFragment.placeArgs(place)
        })
    }

    /**
     * Same fragment class as showPlaceDetail, told apart only by whether review or place arguments
     * are set.
     */
    fun showReview(review: Review) {
        this.navigator.pushFragment(PlaceDetailsFragment().apply {
            arguments = PlaceDetailsFragment.reviewArgs(review)
        })
    }

    fun showHomeFeed() {
        this.navigator.pushFragment(FriendsFragment.newInstance(profileMode = ProfileState.NoProfile))
    }

    fun showProfile(ownProfile: OwnProfile, openTab: ProfileTab) {
        this.navigator.pushFragment(FriendsFragment.newInstance(
            profileMode = ProfileState.UserProfile(
                userId = ownProfile.id,
                ownProfile = ownProfile
            ),
            openTab = openTab
        ))
    }

    /**
     * Returns the login state at call time. When false, choosing sign-in records Dismiss, so a
     * successful authentication then opens the create-review screen: the review screen opens
     * either now or after sign-in.
     */
    fun ensureLoggedIn(): Boolean {
        val isLoggedIn = viewModel.isLoggedIn()
        if (isLoggedIn) {
            openCreateReview()
        } else {
            showSignInDialog {
                pendingAction = PendingAction.Dismiss
                authLauncher.launch(AuthenticationConfig(AuthOptions(true)))
            }
        }
        return isLoggedIn
    }

    /**
     * Same flow as ensureLoggedIn, but the pending action carries the place so the dialog opens
     * for it after sign-in.
     */
    fun savePlaceToBucketList(place: Place) {
        if (viewModel.isLoggedIn()) {
            showSavePlaceToBucketList(place)
        } else {
            showSignInDialog {
                pendingAction = PendingAction.AddPlaceToBucketList(place)
                authLauncher.launch(AuthenticationConfig(AuthOptions(true)))
            }
        }
    }

    private fun observeViewModel() {
        viewModel.navigation.observeEvent(this@HomeActivity) { navEvent ->
            when (navEvent) {
                HomeEvent.Empty -> showProfileTab(ProfileTab.FOLLOWERS)
                is HomeEvent.ReviewIntent -> showReview(navEvent.review)
                is HomeEvent.BucketListIntent -> {
                    // The event carries the login state, so signed-in users see the shared list at
                    // once, while others authenticate first and reach it through pendingAction.
                    if (navEvent.isLoggedIn) {
                        showBucketListShared(navEvent.bucketListId)
                    } else {
                        startSharedBucketAuth(navEvent.bucketListId)
                    }
                }
            }
        }
        viewModel.messages.observeEvent(this@HomeActivity) { message ->
            showToast(message)
        }
    }

    private fun showBucketListShared(bucketListId: String) {
        // Tab 2 is selected first so the dialog appears over that tab's stack.
        selectTab(2)
        SharedBucketListDialog
            .newInstance(bucketListId)
            .show(supportFragmentManager, "BucketListSharedDialogFragment")
    }

    private fun selectTab(tabIndex: Int): Boolean {
        // The tab bar is updated as well because this is also called from code, not only from
        // taps; the constant true is what itemClickListener receives.
        binding.tabbar.selectedItemPosition = tabIndex
        this.navigator.switchTab(tabIndex)
        return true
    }
}
