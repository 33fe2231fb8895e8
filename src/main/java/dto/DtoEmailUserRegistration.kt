package dto

import pa.c_2

/**
 * Email sign-up; all four fields are required, non-null strings.
 */
data class DtoEmailUserRegistration(
    @c_2("email") val email: String,
    @c_2("password") val password: String,
    @c_2("first_name") val firstName: String,
    @c_2("last_name") val lastName: String
)
