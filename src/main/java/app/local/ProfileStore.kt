/*
 * Holds the user's own profile in a BehaviorSubject, so each observer gets the latest value on
 * subscribe and every change after it. Each counter method reads the current profile, copies it
 * with one count moved by one, and pushes the copy. All of them do nothing while no profile is
 * set. Follower and following counts are nullable and stay as they are when null, while the review
 * count is always adjusted.
 */
package app.local

import app.gohere.content.OwnProfile
import app.option.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ProfileStore : LocationTracker {
    /**
     * Starts at None, so observeOwnProfile emits None at once before any profile is set.
     */
    private val state =
        BehaviorSubject.createDefault<Optional<OwnProfile>>(None)

    override fun observeOwnProfile(): Observable<Optional<OwnProfile>> =
        state

    override fun clear() = state.onNext(None)
    /**
     * A null profile is stored as None, just as clear does.
     */
    override fun setOwnProfile(newOwnProfile: OwnProfile?) = state.onNext(newOwnProfile.toOptional())

    override fun incrementFollowersCount() {
        state.value?.toNullable()?.let {
            // Skipped when followersCount is null, so a null count stays null.
            it.followersCount?.let { followers ->
                 state.onNext(
                     it.copy(
                         followersCount = followers + 1
                     ).toOptional())
            }
        }
    }

    override fun decrementReviewCount() {
        // No lower bound is applied, so a reviewCount of 0 becomes -1.
        state.value?.toNullable()?.let {
            state.onNext(
                it.copy(
                    reviewCount = it.reviewCount - 1
                ).toOptional())
        }
    }

    override fun decrementFollowersCount() {
        state.value?.toNullable()?.let {
            // As with incrementing, a null followersCount is left alone.
            it.followersCount?.let { followers ->
                state.onNext(
                    it.copy(
                        followersCount = followers - 1
                    ).toOptional())
            }
        }
    }

    override fun incrementFollowingCount() {
        state.value?.toNullable()?.let {
            // Skipped when followingCount is null.
            it.followingCount?.let { following ->
                state.onNext(
                    it.copy(
                        followingCount = following + 1
                    ).toOptional())
            }
        }
    }

    override fun incrementReviewCount() {
        state.value?.toNullable()?.let {
            state.onNext(
                it.copy(
                    reviewCount = it.reviewCount + 1
                ).toOptional())
        }
    }

    override fun decrementFollowingCount() {
        state.value?.toNullable()?.let {
            // For example, a followingCount of 5 becomes 4, and null stays null.
            it.followingCount?.let { following ->
                state.onNext(
                    it.copy(
                        followingCount = following - 1
                    ).toOptional())
            }
        }
    }
}
