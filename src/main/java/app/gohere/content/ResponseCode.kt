/*
 * Names the HTTP status codes the app checks, with their numbers.
 */
package app.gohere.content

enum class ResponseCode(val code: Int) {
    CREATED(201),
    VALIDATION_ERROR(400),
    UNAUTHORIZED(401),
    NOT_FOUND(404),
    CONFLICT(409),
    TOO_MANY_REQUESTS(429),
    SERVER_ERROR(500);
}
