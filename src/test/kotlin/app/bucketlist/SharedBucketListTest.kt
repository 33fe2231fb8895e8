package app.bucketlist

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
import app.bucketlist5.BucketListViewModel as SharedListViewModel

/** J28: someone else's list opened from a link shows its owner and places; saving makes an own copy. */
@RunWith(RobolectricTestRunner::class)
class SharedBucketListTest {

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
    fun opensASharedListAndSavesACopy() {
        val koin = GlobalContext.get()
        ListsTestSupport.signIn("bea@example.org", "Bea", "Baker")
        val shared = koin.get<BucketListApi2>().addBucketList("Zanzibar", listOf("place-4", "place-3")).blockingGet()

        ListsTestSupport.signIn("ada@example.org")
        val viewModel = koin.get<SharedListViewModel> { parametersOf(shared) }
        waitUntil("shared list") { viewModel.bucketListState.value?.status == ResourceStatus.Success }
        val list = viewModel.bucketListState.value!!.data!!
        assertEquals("Bea Baker", list.user.name)

        viewModel.createResult.observeForever { }
        viewModel.createBucketList("Zanzibar", list)
        waitUntil("copy") { viewModel.createResult.value?.peekContent()?.status == ResourceStatus.Success }
        val copy = viewModel.createResult.value!!.peekContent().data!!
        val own = koin.get<BucketListApi2>().getBucketListDetail(copy, true).blockingFirst()
        assertEquals(listOf("place-4", "place-3"), own.places.map { it.id })
    }
}
