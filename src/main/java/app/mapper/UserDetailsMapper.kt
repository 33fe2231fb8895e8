/*
 * Flattens both user DTO shapes into the domain User, lifting avatar, hometown, biography and
 * privacy out of the nested profile into top-level fields.
 */
package app.mapper

import app.gohere.content.User
import user.dto.UserDto
import user.dto.UserExtendedDto

object UserDetailsMapper {
    /**
     * UserMapper.toUserModel calls this. The follower, following and review counts on the extended
     * DTO are dropped here, and that caller attaches them separately.
     */
    fun mapUserDetails(dto: UserExtendedDto): User {
        return User(
            id = dto.id,
            email = dto.email,
            phoneNumber = dto.phoneNumber,
            firstName = dto.firstName,
            lastName = dto.lastName,
            avatarUrl = dto.profile.avatar,
            hometown = dto.profile.hometown,
            biography = dto.profile.biography,
            isPrivate = dto.profile.isPrivate
        )
    }

    /**
     * Same field mapping as mapUserDetails but from the UserDto embedded in reviews; the two
     * must change together to keep User consistent.
     */
    fun mapUserDetailsFromUser(dto: UserDto): User {
        // The avatar stays a plain string here. UserMapper.toRemoteUser later wraps it into an
        // Avatar when it rebuilds an OwnProfile.
        return User(
            id = dto.id,
            email = dto.email,
            phoneNumber = dto.phoneNumber,
            firstName = dto.firstName,
            lastName = dto.lastName,
            avatarUrl = dto.profile.avatar,
            hometown = dto.profile.hometown,
            biography = dto.profile.biography,
            isPrivate = dto.profile.isPrivate
        )
    }
}
