package app.ui.cells

import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.bucketlist.ListsTestSupport.rows
import app.friends3.RetryErrorState
import app.gohere.tanzania.R
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** A list's footer row: the error footer that takes over from the loading footer shows its retry button. */
@RunWith(RobolectricTestRunner::class)
class CellAdapterTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theErrorFooterReplacesTheLoadingFooterInItsRow() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val adapter = RetryErrorState(listener = ClickListener.create {}, onRetryClick = {})
        val recycler = RecyclerView(context).also { it.layoutManager = LinearLayoutManager(context); it.adapter = adapter }
        adapter.setShowLoadingFooter(true)
        assertNull(recycler.rows().single().findViewById<View>(R.id.retryButton))

        // Both flags on leave one footer row, the loading one; the change animation may draw it twice.
        adapter.setShowErrorFooter(true)
        assertTrue(recycler.rows().none { it.findViewById<View>(R.id.retryButton) != null })
        adapter.setShowLoadingFooter(false)
        assertTrue(recycler.rows().any { it.findViewById<View>(R.id.retryButton) != null })
    }
}
