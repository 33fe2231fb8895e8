package app.bucketlist

import androidx.lifecycle.SavedStateHandle
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.waitUntil
import app.resource.ResourceStatus
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import app.bucketlist3.BucketListViewModel as OverviewViewModel

/** J24: the lists tab tells a guest from a signed-in user, and the overview loads the user's lists. */
@RunWith(RobolectricTestRunner::class)
class BucketListsOverviewTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun guestGetsTheSignInGate_signedInUserSeesTheirTwoLists() {
        val koin = GlobalContext.get()
        val guestTab = koin.get<BucketListViewModel> { parametersOf(SavedStateHandle()) }
        waitUntil("guest state") { guestTab.loggedIn.value != null }
        assertEquals(false, guestTab.loggedIn.value!!.peekContent())

        ListsTestSupport.signIn("ada@example.org")
        koin.get<BucketListApi2>().run {
            addBucketList("Beach", listOf("place-3")).blockingGet()
            addBucketList("Food", listOf("place-1", "place-2")).blockingGet()
        }
        val tab = koin.get<BucketListViewModel> { parametersOf(SavedStateHandle()) }
        waitUntil("signed-in state") { tab.loggedIn.value?.peekContent() == true }

        val overview = koin.get<OverviewViewModel>()
        waitUntil("lists") { overview.bucketLists2.value?.status == ResourceStatus.Success }
        val lists = overview.bucketLists2.value!!.data!!.map { it.bucketList }
        assertEquals(listOf(1, 2), lists.map { it.placesWithImage.size })
    }
}
