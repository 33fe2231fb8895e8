package app.mapper

import app.gohere.content.Avatar
import app.gohere.content.OwnProfile
import app.gohere.content.UserExtended as UserWithCounts
import app.gohere.content.UserProfile as ProfileSummary
import user.dto.UserExtendedDto
import user.dto.UserProfileDto

object UserMapper {

    /**
     * A null avatar becomes Avatar.Default rather than a null field, so consumers branch on the
     * sealed type instead of checking for null; an empty string is still wrapped as Remote.
     */
    private fun wrapOptionalString(s: String?): Avatar =
        if (s != null) Avatar.Remote(s) else Avatar.Default

    private fun mapDetails(
        p: UserProfileDto
    ): ProfileSummary =
        ProfileSummary(
            avatar    = wrapOptionalString(p.avatar),
            hometown  = p.hometown,
            isPrivate = p.isPrivate,
            biography = p.biography
        )

    /**
     * Reverses the flattening done by UserDetailsMapper, regrouping the top-level avatar,
     * hometown, privacy and biography into a ProfileSummary, and takes the three counts from the
     * wrapper.
     */
    fun toRemoteUser(user: UserWithCounts): OwnProfile =
        OwnProfile(
            id             = user.user.id,
            email          = user.user.email,
            phoneNumber    = user.user.phoneNumber,
            firstName      = user.user.firstName,
            lastName       = user.user.lastName,
            profile        = ProfileSummary(
                avatar    = wrapOptionalString(user.user.avatarUrl),
                hometown  = user.user.hometown,
                isPrivate = user.user.isPrivate,
                biography = user.user.biography
            ),
            followersCount = user.followersCount,
            followingCount = user.followingCount,
            reviewCount    = user.reviewCount
        )

    fun toDomainUser(user: UserExtendedDto): OwnProfile =
        OwnProfile(
            id             = user.id,
            email          = user.email,
            phoneNumber    = user.phoneNumber,
            firstName      = user.firstName,
            lastName       = user.lastName,
            profile        = mapDetails(user.profile),
            followersCount = user.followersCount,
            followingCount = user.followingCount,
            reviewCount    = user.reviewCount
        )

    /**
     * The counts are copied unchanged from the DTO beside the flattened User.
     */
    fun toUserModel(user: UserExtendedDto): UserWithCounts =
        UserWithCounts(
            user           = UserDetailsMapper.mapUserDetails(user),
            followersCount = user.followersCount,
            followingCount = user.followingCount,
            reviewCount    = user.reviewCount
        )
}
