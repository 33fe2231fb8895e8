/*
 * Runs the sign-in path end to end. startBackend points ApiConfig's base URL at a fresh Backend
 * before each test. tearDown stops Koin, then stops the backend and clears the property. The test
 * takes PlaceApi2 from Koin and then checks that the stores and ProfileApi reflect what login
 * produced.
 */
package app.social

import app.auth.repo.PlaceApi2
import app.bucketlist.ListsTestSupport
import app.local.TokenStore
import app.local.UserStore
import backend.Backend
import exceptions.InvalidCredentialsException
import nl.selsaren.gohere.network.ProfileApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The app's Retrofit stack, as the Koin modules build it, against the backend stand-in on
 * 127.0.0.1: sign up and log in by e-mail, read the user back, and a wrong password.
 */
@RunWith(RobolectricTestRunner::class)
class LoginRepositoryBackendTest {

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = ListsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        stopKoin()
        ListsTestSupport.stopBackend(backend)
    }

    @Test
    fun signUpLogInAndReadTheUserBack_wrongPasswordIsRefused() {
        val koin = GlobalContext.get()
        val auth = koin.get<PlaceApi2>()

        // blockingAwait makes sign-up complete before login is attempted.
        auth.signUpWithEmail("ada@example.org", "Ada", "Lovelace", "engine42").blockingAwait()
        val userId = auth.login("ada@example.org", "engine42").blockingGet()

        // Login both returns the id and saves it in UserStore, along with an access token in
        // TokenStore.
        assertEquals(userId, koin.get<UserStore>().getUserId())
        assertNotNull(koin.get<TokenStore>().getAccessToken())
        val user = koin.get<ProfileApi>().getUser(userId).blockingGet()
        assertEquals("ada@example.org", user.email)
        assertEquals("Ada", user.firstName)
        assertEquals("Lovelace", user.lastName)

        // test().await() blocks until the refused login errors out, and only then is the error's
        // type checked.
        auth.login("ada@example.org", "wrong-password").test().await()
            .assertError(InvalidCredentialsException::class.java)
    }
}
