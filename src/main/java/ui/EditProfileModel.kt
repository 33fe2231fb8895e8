/*
 * Holds an editable copy of the user's own profile, filled from an OwnProfile by fromProfile and
 * compared field by field with the stored profile. Each changed* method returns the form value
 * only when it differs from the stored one, and null otherwise. matches reports whether nothing
 * differs at all. Whether a phone number is present is judged by nationalNumber, which is empty
 * when the stored number could not be parsed.
 */
package ui

import app.gohere.content.Avatar
import app.gohere.content.OwnProfile
import com.google.i18n.phonenumbers.PhoneNumberUtil

data class EditProfileModel(
    val avatar: Avatar,
    val firstName: String,
    val lastName: String,
    val hometown: String,
    val email: String?,
    val phoneNumber: String?,
    val phoneCode: Int?,
    val nationalNumber: String,
    val biography: String,
    val isPrivate: Boolean,
) {

    /**
     * Only a newly picked avatar yields a uri to upload; any other kind gives null.
     */
    val avatarUrl: String?
        get() = when (this.avatar) {
            is Avatar.Changed -> this.avatar.uri.toString()

            else -> null
        }

    companion object Factory {

        fun fromProfile(
            ownProfile: OwnProfile
        ) = EditProfileModel(
            avatar = ownProfile.profile.avatar,
            firstName = ownProfile.firstName,
            lastName = ownProfile.lastName,
            hometown = ownProfile.profile.hometown,
            email = ownProfile.email,
            phoneNumber = ownProfile.phoneNumber,
            phoneCode = parsePhoneCode(ownProfile.phoneNumber),
            nationalNumber = formatNationalNumber(ownProfile.phoneNumber),
            isPrivate = ownProfile.profile.isPrivate,
            biography = ownProfile.profile.biography
        )

        /**
         * Parsing with a null default region accepts only numbers in international form with a
         * leading plus. A null number, an unparseable one, or any other exception gives an empty
         * string, which the phone checks treat as no number.
         */
        private fun formatNationalNumber(phoneNumber: String?): String = try {
            PhoneNumberUtil.getInstance()
                .parse(phoneNumber, null)
                .nationalNumber
                .toString()
        } catch (_: Exception) {
            ""
        }

        /**
         * Uses the same parse as formatNationalNumber but returns the country calling code, and
         * null on any failure.
         */
        fun parsePhoneCode(
            phoneNumber: String?
        ): Int? = try {
            PhoneNumberUtil.getInstance()
                .parse(phoneNumber, null)
                .countryCode
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A null result means the field needs no update, because the form value equals the stored one.
     */
    fun changedBiography(
        storedProfile: OwnProfile
    ): String? = this.biography.takeIf { it != storedProfile.profile.biography }

    fun changedEmail(
        storedProfile: OwnProfile
    ): String? = this.email.takeIf { it != storedProfile.email }

    fun changedHometown(
        storedProfile: OwnProfile
    ): String? = this.hometown.takeIf { it != storedProfile.profile.hometown }

    fun changedIsPrivate(
        storedProfile: OwnProfile
    ): Boolean? = this.isPrivate.takeIf { it != storedProfile.profile.isPrivate }

    fun changedFirstName(
        storedProfile: OwnProfile
    ): String? = this.firstName.takeIf { it != storedProfile.firstName }

    fun changedLastName(
        storedProfile: OwnProfile
    ): String? = this.lastName.takeIf { it != storedProfile.lastName }

    /**
     * Returns the full number when one was added or altered, an empty string when the national
     * number was cleared, and null when nothing changed. The first two branches never overlap,
     * because isPhoneChanged needs a non-empty national number and isPhoneRemoved needs an empty
     * one.
     */
    fun getChangedPhoneNumber(
        storedProfile: OwnProfile
    ): String? = when {
        isPhoneMissing(storedProfile) || isPhoneChanged(storedProfile) -> this.phoneNumber
        isPhoneRemoved(storedProfile) -> ""
        else -> null
    }

    /**
     * The avatar counts as unchanged only while it is Avatar.Default, so any other avatar kind
     * makes this false. Every entry is evaluated before all checks them.
     */
    fun matches(
        storedProfile: OwnProfile
    ): Boolean = listOf(
        this.avatar is Avatar.Default,
        this.firstName == storedProfile.firstName,
        this.lastName == storedProfile.lastName,
        this.hometown == storedProfile.profile.hometown,
        this.biography == storedProfile.profile.biography,
        this.email == storedProfile.email,
        !this.hasPhoneChange(storedProfile),
        this.isPrivate == storedProfile.profile.isPrivate
    ).all { it }

    fun hasPhoneChange(
        storedProfile: OwnProfile
    ): Boolean = listOf(
        isPhoneMissing(storedProfile),
        isPhoneChanged(storedProfile),
        isPhoneRemoved(storedProfile)
    ).any { it }

    /**
     * This requires both a stored number and a non-empty national number. It then compares the
     * full stored string with phoneNumber, so any difference between the two strings counts as a
     * change.
     */
    private fun isPhoneChanged(storedProfile: OwnProfile): Boolean {
        val profilePhoneNumber = storedProfile.phoneNumber.takeIf {
            storedProfile.phoneNumber != null
        }
        val hasPhoneNumber = this.nationalNumber.isNotEmpty()
        return profilePhoneNumber != null && hasPhoneNumber && (profilePhoneNumber != this.phoneNumber)
    }

    /**
     * For example, a stored number combined with a form whose nationalNumber is empty gives true.
     */
    private fun isPhoneRemoved(
        storedProfile: OwnProfile
    ): Boolean = storedProfile.phoneNumber != null && this.nationalNumber.isEmpty()

    /**
     * This is the reverse of isPhoneRemoved: no number is stored yet, but the form now holds a
     * national number.
     */
    private fun isPhoneMissing(storedProfile: OwnProfile): Boolean =
        storedProfile.phoneNumber == null && this.nationalNumber.isNotEmpty()
}
