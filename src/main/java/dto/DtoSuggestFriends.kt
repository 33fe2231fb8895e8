package dto

import pa.c_2

/**
 * Every source defaults to null, so any mix of them may be given.
 */
data class DtoSuggestFriends(
    @c_2("facebook_token") val facebookToken: String? = null,
    @c_2("phone_hashes") val phoneHashes: List<String>? = null,
    @c_2("email_hashes") val emailHashes: List<String>? = null
)
