package dto

import pa.c_2

/**
 * Phone login; both the number and tvpToken are required and non-null.
 */
data class DtoPhoneCredentials(
    @c_2("phone_number") val phoneNumber: String,
    @c_2("tvp_token") val tvpToken: String
)
