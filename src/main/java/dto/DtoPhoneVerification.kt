package dto

import pa.c_2

/**
 * Both the phone number and the code are required, non-null strings.
 */
data class DtoPhoneVerification(
    @c_2("phone_number") val phoneNumber: String,
    @c_2("code") val code: String
)
