/*
 * Keeps the signed-in user's profile in ownProfileCache in step with the server. refreshOwnProfile
 * and patchProfile both get the user id from userStore and call profileApi. On success, each maps
 * the returned UserExtendedDto to a domain user and writes it to the cache. observeOwnProfile only
 * reads that cache, so it reflects whatever the last successful fetch or patch stored. The network
 * chains are RxJava 2 Singles that toV3 turns into RxJava 3 types for callers.
 */
package app.social

import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics
import app.gohere.content.OwnProfile
import app.gohere.content.PatchOwnProfile
import app.local.LocationTracker as OwnProfileCache
import app.local.UserStore
import app.mapper.UserMapper
import app.util.toV3
import app.option.Option
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import nl.selsaren.gohere.network.ProfileApi
import user.dto.UserExtendedDto

class OwnProfileRepository(
    private val profileApi: ProfileApi,
    private val ownProfileCache: OwnProfileCache,
    private val userStore: UserStore,
    private val ghiAnalyticsTracker: AnalyticsTracker,
) {
    /**
     * The cache write inside fetchUser runs before the analytics property is set. The response is
     * then dropped, so callers see the new profile only through observeOwnProfile.
     */
    fun refreshOwnProfile(): Completable =
        userStore.requireUserId()
            .flatMap { ownUserId ->
                fetchUser(ownUserId)
            }
            .doOnSuccess { userExtendedApi ->
                ghiAnalyticsTracker.setUserProperty(
                    property = MixpanelAnalytics.EventProperty.PRIVATE_PROFILE,
                    value = userExtendedApi.profile.isPrivate,
                )
            }
            .ignoreElement()
            .toV3()

    /**
     * Unlike refreshOwnProfile, this sets no analytics property, even when isPrivate changes.
     */
    fun patchProfile(request: PatchOwnProfile): Completable =
        userStore.requireUserId()
            .flatMap { ownUserId ->
                patchUser(ownUserId, request)
            }.ignoreElement().toV3()

    fun observeOwnProfile(): Observable<Option<OwnProfile>> =
        ownProfileCache.observeOwnProfile().toV3()

    private fun fetchUser(ownUserId: String): io.reactivex.Single<UserExtendedDto> =
        profileApi.getUser(ownUserId)
            .doOnSuccess(::cacheUser)

    private fun patchUser(ownUserId: String, patchOwnUser: PatchOwnProfile): io.reactivex.Single<UserExtendedDto> {
        // Each PatchOwnProfile field is passed through unchanged, and the user the server returns,
        // not the request, is what gets cached.
        return profileApi.patchUser(
            id = ownUserId,
            tvpToken = patchOwnUser.tvpToken,
            firstName = patchOwnUser.firstName,
            lastName = patchOwnUser.lastName,
            hometown = patchOwnUser.hometown,
            email = patchOwnUser.email,
            phoneNumber = patchOwnUser.phone,
            private = patchOwnUser.isPrivate,
            bio = patchOwnUser.biography,
            picture = patchOwnUser.avatar,
        ).doOnSuccess(::cacheUpdatedUser)
    }

    private fun cacheUser(user: UserExtendedDto) {
        user
            .let(UserMapper::toDomainUser)
            .let(ownProfileCache::setOwnProfile)
    }

    private fun cacheUpdatedUser(user: UserExtendedDto) {
        user
            .let(UserMapper::toDomainUser)
            .let(ownProfileCache::setOwnProfile)
    }
}
