/*
 * Supplies FriendsFragment with the profile to show and a suggestions-only flag. init starts the
 * loading at once. Rx work runs on the io scheduler and publishes through postValue, while
 * non-Guest modes set values synchronously. In Guest mode, each sign-in state change updates the
 * flag and triggers a refresh of the own profile and friend requests. Every subscription is added
 * to one CompositeDisposable, which is cleared in onCleared.
 */
package app.friends

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.repo.UserApi
import app.gohere.content.OwnProfile
import app.gohere.content.ProfileState
import com.gojuno.koptional.rxjava2.filterSome
import app.social.FriendsRepository
import app.social.OwnProfileRepository
import app.util.ignoreElement
import app.util.toObservable
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * View model class for the main [FriendsFragment]
 * Responsible for:
 * - loading the user profile
 * - loading the friend request count
 * - refreshing the own profile and friend requests when a user is signed in
 *
 * @param profileMode dictates the state of the screen
 * @param ownProfileRepository
 * @param friendRequestsRepo
 * @param userRepository
 */
internal class FriendsViewModel(
  private val profileMode: ProfileState,
  private val ownProfileRepository: OwnProfileRepository,
  private val friendRequestsRepo: FriendsRepository,
  private val userRepository: UserApi
) : ViewModel() {
  private val userLiveDataMutable = MutableLiveData<OwnProfile>()
  val userLiveData: LiveData<OwnProfile> =
    userLiveDataMutable

  private val friendRequestCount = MutableLiveData<Int>()

  private val suggestionsOnlyMutable = MutableLiveData<Boolean>()
  val suggestionsOnlyLiveData: LiveData<Boolean> =
    suggestionsOnlyMutable

  private val disposables = CompositeDisposable()

  init {
    loadUser()
    loadFriendRequestCount()
    observeUserChanges()
  }

  private fun loadFriendRequestCount() {
    // Errors are swallowed, so a failure simply ends this stream without crashing.
    friendRequestsRepo.getFriendRequestCount()
      .subscribeOn(Schedulers.io())
      .subscribeBy(
        onError = { },
        onNext = { count ->
          friendRequestCount.postValue(count)
        }
      ).addTo(disposables)
  }


  private fun loadUser() {
    when (val mode = profileMode) {
      // Each user id emission posts whether the user is signed out, then subscribes to the
      // own-profile stream. filterSome drops empty profiles, so only real profiles reach the
      // LiveData.
      ProfileState.Guest -> {
        // Fetch user from repository
        userRepository.observeUserId()
          .subscribeOn(Schedulers.io())
          .flatMap { optionalUserId ->
            suggestionsOnlyMutable.postValue(optionalUserId.value == null)
            ownProfileRepository.observeOwnProfile()
              .toObservable()
          }
          .filterSome()
          .subscribeBy(
            onNext = { user ->
              userLiveDataMutable.postValue(user)
            }
          ).addTo(disposables)
      }
      is ProfileState.UserProfile -> {
        // Use User provided
        userLiveDataMutable.value = requireNotNull(mode.ownProfile)
      }
      is ProfileState.NoProfile -> {
        // Without a profile, only suggestions are shown, and userLiveData never emits.
        suggestionsOnlyMutable.value = true
      }
    }
  }

  private fun observeUserChanges() {
    userRepository.observeUserId()
      .subscribeOn(Schedulers.io())
      .flatMapCompletable {
        // When a user id is present, the profile is refreshed first and the friend requests
        // second. onErrorComplete stops a failed refresh from ending the outer user id stream. A
        // signed-out emission does nothing.
        if (it.value != null) {
          ownProfileRepository.refreshOwnProfile().ignoreElement()
            .andThen(friendRequestsRepo.refreshFriendRequests())
            .onErrorComplete()
        } else {
          Completable.complete()
        }
      }
      .subscribe()
      .addTo(disposables)
  }

  override fun onCleared() {
    super.onCleared()
    // Disposes every running subscription, so no posts occur after the view model is gone.
    disposables.clear()
  }
}
