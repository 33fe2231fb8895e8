package dto

import pa.c_2

/**
 * os defaults to android; fcmToken and firebaseProjectId are required.
 */
data class DtoUpdateUserDevice(
    @c_2("name") val name: String?,
    @c_2("model") val model: String?,
    @c_2("os_version") val osVersion: String?,
    @c_2("fcm_token") val fcmToken: String,
    @c_2("os") val os: String = "android",
    @c_2("firebase_project_id") val firebaseProjectId: String
)
