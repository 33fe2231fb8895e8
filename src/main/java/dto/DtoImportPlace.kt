package dto

import pa.c_2

/**
 * providerId is 1 unless another value is passed.
 */
data class DtoImportPlace(
    @c_2("lookup_id") val lookupId: String,
    @c_2("provider_id") val providerId: Int = 1
)
