package auth.consent

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.PlaceApi2
import app.auth.repo.SettingsApi
import app.content.AuthData
import app.resource.Resource
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import common.Event
import errors.NotFoundException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class FacebookAuthViewModel(
	private val authRepository: PlaceApi2,
	private val messagingRepository: SettingsApi
) : ViewModel() {

    companion object ViewModelCompanion {

	    private val FACEBOOK_PERMISSIONS = setOf(
		    "public_profile",
		    "email",
		    "user_friends",
	    )
    }

	private var faceCheckDisposable: Disposable = Disposables.disposed()
	private var grantDisposable: Disposable = Disposables.disposed()

    /**
     * Both requests are disposed here so they cannot post results after the view model is gone.
     */
    override fun onCleared() {
	    faceCheckDisposable.f()
	    grantDisposable.f()
	    super.onCleared()
    }

    private val stateLiveData = MutableLiveData<Resource>()

    val stateState: LiveData<Resource> = stateLiveData

	private val resultLiveData = MutableLiveData<Event<FacebookLoginResult>>()

	val resultState: LiveData<Event<FacebookLoginResult>> = resultLiveData

	inner class FacebookSessionCallback : FacebookCallback<LoginResult> {

		override fun onSuccess(result: LoginResult) {

			// A successful sign-in goes straight to the account check with the new token.
			checkFacebookAccess(result.a().v())
		}

		override fun onCancel() {
			resultLiveData.n(Event(FacebookLoginResult.Cancelled))
		}

		override fun onError(error: FacebookException) {
			resultLiveData.n(Event(FacebookLoginResult.Failed(error)))
		}
	}

    /**
     * A single callback instance is kept, so the unregister and re-register cycle always uses the
     * same object.
     */
    private val loginCallback by lazy { FacebookSessionCallback() }

	private val sessionManager: CallbackManager by lazy(LazyThreadSafetyMode.NONE) {
		CallbackManager.Factory.create()
	}

	fun registerLaunchers(activityResultRegistryOwner: ActivityResultRegistryOwner) {

		// Unregistering first keeps a repeated call from stacking callbacks on the shared login
		// manager.
		LoginManager.getInstance().unregisterCallback(sessionManager)
		LoginManager.getInstance().registerCallback(sessionManager, loginCallback)
		// The login launcher is tied to the given registry owner with the fixed permission set.
		LoginManager.getInstance().j(activityResultRegistryOwner, sessionManager, FACEBOOK_PERMISSIONS)
	}

	fun grantFacebookAccess() {

		// A running request leaves the disposable undisposed, so a repeated tap is ignored until
		// it ends; the initial disposed value lets the first call through.
		if (!grantDisposable.k()) {
			return
		}

		// Without a current Facebook token nothing is sent and no loading state is posted.
		val fbToken = AccessToken.e()?.v() ?: return

		stateLiveData.n(Resource.loadingEmpty())

		val grantToken = authRepository.grantFacebookConsent(fbToken)
			.x(Schedulers.b())
			.e(authRepository.loginWithFacebook(fbToken))

		val source = grantToken.zipWith(
			messagingRepository.registerPushToken(),
			AuthZipper()
		)

		grantDisposable = source
			.v(AndroidSchedulers.mainThread())
			.subscribeBy(
				{ error ->
					stateLiveData.n(Resource.error(error))
				},
				{ result ->
					stateLiveData.n(Resource.successEmpty())
					// The state is set to success before the one-shot result event is posted.
					resultLiveData.n(Event(FacebookLoginResult.LoggedIn(result)))
				}
			)
	}

    fun checkFacebookAccess(facebookToken: String) {

	    // A check still in flight causes this call to be skipped.
	    if (!faceCheckDisposable.k()) {
		    return
	    }

        val checkToken = authRepository.checkFacebookAccount(facebookToken)
		        .x(Schedulers.b())
		        .e(authRepository.loginWithFacebook(facebookToken))

	    val source = checkToken.zipWith(
		    messagingRepository.registerPushToken(),
		    CheckZipper()
	    )

	    faceCheckDisposable = source
		    .v(AndroidSchedulers.mainThread())
		    .subscribeBy(
			    { error ->

				    if (error is NotFoundException) {
					    resultLiveData.n(Event(FacebookLoginResult.NotRegistered))
				    }
			    },
			    { result ->
				    resultLiveData.n(Event(FacebookLoginResult.LoggedIn(result)))
			    }
	    )
    }

	// Keeps the login data and drops the messaging result.
	private class AuthZipper : BiFunction<AuthData, Boolean, AuthData> {

		override fun apply(t: AuthData, u: Boolean): AuthData {
			return t
		}
	}

	// Keeps the login data and drops the messaging result.
	private class CheckZipper : BiFunction<AuthData, Boolean, AuthData> {

		override fun apply(t: AuthData, u: Boolean): AuthData {
			return t
		}
	}
}
