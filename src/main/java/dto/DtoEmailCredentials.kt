package dto

import pa.c_2

/**
 * Email login; both email and password are required and non-null.
 */
data class DtoEmailCredentials(
    @c_2("email") val email: String,
    @c_2("password") val password: String
)
