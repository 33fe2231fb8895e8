package app.bucketlist

import android.content.Intent
import app.auth.repo.BucketListApi2
import app.bucketlist.ListsTestSupport.waitUntil
import app.gohere.bucketlist.BucketListDetailViewModel
import app.gohere.tanzania.R
import app.resource.ResourceStatus
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

/** J26: a list's places, removing one, and a share intent that carries the list. */
@RunWith(RobolectricTestRunner::class)
class BucketListDetailTest {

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
    fun showsPlaces_removesOne_sharesTheList() {
        ListsTestSupport.signIn("ada@example.org")
        val koin = GlobalContext.get()
        val id = koin.get<BucketListApi2>().addBucketList("Food", listOf("place-1", "place-2")).blockingGet()

        val detail = koin.get<BucketListDetailViewModel> { parametersOf(id) }
        detail.messages.observeForever { }
        detail.shareIntents.observeForever { }
        waitUntil("places") { detail.bucketList.value?.status == ResourceStatus.Success }
        val list = detail.bucketList.value!!.data!!
        assertEquals(listOf("place-1", "place-2"), list.places.map { it.id })

        detail.removePlace(list.places.first())
        waitUntil("removed") { detail.messages.value?.peekContent() == R.string.place_deleted_from_list }
        waitUntil("one place left") { detail.bucketList.value?.data?.places?.map { it.id } == listOf("place-2") }

        detail.requestShareBucketList("Ada shared a list", "Have a look", list)
        waitUntil("share intent") { detail.shareIntents.value != null }
        val text = detail.shareIntents.value!!.peekContent().getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(text, text.contains(id))
    }
}
