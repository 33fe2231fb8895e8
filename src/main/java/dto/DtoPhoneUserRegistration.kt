package dto

import pa.c_2

/**
 * Phone sign-up; all four fields are required, non-null strings.
 */
data class DtoPhoneUserRegistration(
    @c_2("phone_number") val phoneNumber: String,
    @c_2("tvp_token") val tvpToken: String,
    @c_2("first_name") val firstName: String,
    @c_2("last_name") val lastName: String
)
