/*
 * Drives a Facebook sign-in and consent flow and publishes its progress as LiveData.
 * registerLaunchers starts the SDK login, and its callback runs checkFacebookAccess, which reports
 * LoggedIn, NotRegistered, Cancelled or Failed through resultState. grantFacebookAccess uses the
 * current SDK token to grant access, then reports loading, error or success on stateState and
 * LoggedIn on resultState. Both network paths log in and register messaging together, keeping only
 * the login data.
 */
package auth.consent

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.PlaceApi2
import app.auth.repo.SettingsApi
import app.gohere.content.FacebookAuthenticationData as AuthData
import app.resource.Resource
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import common.Event
import app.error.ApiException as NotFoundException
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

	/**
	 * Starting as already disposed lets the first call of each flow pass its isDisposed guard.
	 */
	private var faceCheckDisposable: Disposable = Disposables.disposed()
	private var grantDisposable: Disposable = Disposables.disposed()

    /**
     * Disposing both subscriptions stops results from reaching LiveData after the view model is
     * cleared.
     */
    override fun onCleared() {
	    faceCheckDisposable.dispose()
	    grantDisposable.dispose()
	    super.onCleared()
    }

    private val stateLiveData = MutableLiveData<Resource<Unit>>()

    val stateState: LiveData<Resource<Unit>> = stateLiveData

	private val resultLiveData = MutableLiveData<Event<FacebookLoginResult>>()

	val resultState: LiveData<Event<FacebookLoginResult>> = resultLiveData

	inner class FacebookSessionCallback : FacebookCallback<LoginResult> {

		override fun onSuccess(result: LoginResult) {

			// A successful SDK login goes straight on to the server check with the new token.
			checkFacebookAccess(result.accessToken.token)
		}

		override fun onCancel() {
			resultLiveData.setValue(Event(FacebookLoginResult.Cancelled))
		}

		override fun onError(error: FacebookException) {
			resultLiveData.setValue(Event(FacebookLoginResult.Failed(error)))
		}
	}

    private val loginCallback by lazy { FacebookSessionCallback() }

	private val sessionManager: CallbackManager by lazy(LazyThreadSafetyMode.NONE) {
		CallbackManager.Factory.create()
	}

	fun registerLaunchers(activityResultRegistryOwner: ActivityResultRegistryOwner) {

		// Removing the callback first keeps repeated calls from stacking callbacks on the same
		// manager.
		LoginManager.getInstance().unregisterCallback(sessionManager)
		LoginManager.getInstance().registerCallback(sessionManager, loginCallback)
		LoginManager.getInstance().logIn(activityResultRegistryOwner, sessionManager, FACEBOOK_PERMISSIONS)
	}

	fun grantFacebookAccess() {

		// While a grant is still running, a second call returns instead of starting another
		// request.
		if (!grantDisposable.isDisposed) {
			return
		}

		// Without a current SDK token the call returns silently, leaving stateState unchanged.
		val fbToken = AccessToken.getCurrentAccessToken()?.token ?: return

		stateLiveData.setValue(Resource.loadingEmpty())

		val grantToken = authRepository.grantFacebookConsent(fbToken)
			.subscribeOn(Schedulers.io())
			.andThen(authRepository.loginWithFacebook(fbToken))

		// zipWith waits for both the login and the messaging registration, and a failure in either
		// takes the error path.
		val source = grantToken.zipWith(
			messagingRepository.register(),
			AuthZipper()
		)

		grantDisposable = source
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeBy(
				{ error ->
					stateLiveData.setValue(Resource.error(error))
				},
				{ result ->
					stateLiveData.setValue(Resource.successEmpty())
					// Success is set on both streams: stateState ends the loading state, and
					// resultState carries the login data.
					resultLiveData.setValue(Event(FacebookLoginResult.LoggedIn(result)))
				}
			)
	}

    fun checkFacebookAccess(facebookToken: String) {

	    if (!faceCheckDisposable.isDisposed) {
		    return
	    }

        val checkToken = authRepository.checkFacebookAccount(facebookToken)
		        .subscribeOn(Schedulers.io())
		        .andThen(authRepository.loginWithFacebook(facebookToken))

	    val source = checkToken.zipWith(
		    messagingRepository.register(),
		    CheckZipper()
	    )

	    faceCheckDisposable = source
		    .observeOn(AndroidSchedulers.mainThread())
		    .subscribeBy(
			    { error ->

				    if (error is NotFoundException) {
					    // A NotFoundException from the check or login is reported as NotRegistered
					    // rather than a failure, while other errors are rewrapped as
					    // FacebookException keeping only the message.
					    resultLiveData.setValue(Event(FacebookLoginResult.NotRegistered))
				    } else {
					    resultLiveData.setValue(Event(FacebookLoginResult.Failed(FacebookException(error.message))))
				    }
			    },
			    { result ->
				    resultLiveData.setValue(Event(FacebookLoginResult.LoggedIn(result)))
			    }
	    )
    }

	// Keeps the login data and drops the messaging result.
	private class AuthZipper : BiFunction<AuthData, Boolean, AuthData> {

		/**
		 * Returns the login data unchanged, so the Boolean from register() only decides when the
		 * zip emits.
		 */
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
