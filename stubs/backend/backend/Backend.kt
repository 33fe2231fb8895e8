// Stand-in for the app's REST backend (the real one can't be had): a small in-memory server on the
// JDK's com.sun.net.httpserver, written from the app's Retrofit calls (nl/selsaren/gohere/network).
// It does the work for real: users with e-mail+password or phone+verification token, access and
// refresh tokens, phone codes (printed to the log as the SMS would carry them), profiles, places
// near a point, place import from a small autocomplete source, reviews with images, bucket lists,
// connections, the feed (followed users' reviews mixed with seeded posts of the app's own social
// accounts and advertorials), devices, bootstrap configuration, Facebook token login and consent (any
// token the sign-in stand-in gives names one account), and the media files it stored, under
// {base}/media/{size}/{path}. Review translation is a plain stand-in: the text marked with the
// target language. Start: see README ("Stand-ins").
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: System.getProperty("gohere.backend.port")?.toInt() ?: 8089
    val backend = Backend(port).start()
    println("Backend stand-in listening on ${backend.baseUrl}")
    Thread.currentThread().join()
}

/** An HTTP error answer: status and JSON body. */
class HttpError(val status: Int, val body: Any) : Exception()

class Backend(private val port: Int = 0, private val host: String = "127.0.0.1") {

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private lateinit var server: HttpServer

    val baseUrl: String get() = "http://$host:${server.address.port}/"

    /** Every phone code sent, newest last (the log of the SMS stand-in). */
    val sentCodes: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(ArrayList())

    // ---- data -----------------------------------------------------------------------------------

    class User(
        val id: String, var email: String?, var phone: String?, var passwordHash: String?,
        var firstName: String, var lastName: String, var avatar: String? = null, var hometown: String = "",
        var isPrivate: Boolean = false, var biography: String = "", var facebookId: String? = null
    )

    class Category(val id: Int, val key: String, val name: String)
    class PlaceRec(
        val id: String, val name: String, val lat: Double, val lng: Double, val address: String, val city: String,
        val phone: String?, val website: String?, val description: String?, val categoryId: Int,
        val tags: List<String>, val lookupId: String? = null
    )
    class ExternalRec(val lookupId: String, val name: String, val lat: Double, val lng: Double, val address: String,
                      val city: String, val phone: String?, val categoryId: Int, val rating: Double?)
    class ReviewRec(
        val id: String, val placeId: String, val userId: String, var rating: Int, var text: String?,
        var language: String, var imageIds: List<String>, var labelIds: List<String>, val createdAt: Instant
    )
    class ImageRec(val id: String, val path: String, val ratio: Double)
    class BucketListRec(val id: String, val ownerId: String, var name: String, val placeIds: MutableList<String>)
    /** A post of the app's own social accounts or an advertorial: a feed entry of [type] with its content. */
    class FeedPostRec(val id: String, val type: String, val createdAt: Instant, val content: Map<String, Any?>)

    private val users = ConcurrentHashMap<String, User>()
    private val accessTokens = ConcurrentHashMap<String, Pair<String, Long>>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val phoneCodes = ConcurrentHashMap<String, String>()
    private val tvpTokens = ConcurrentHashMap<String, String>()
    private val facebookConsents: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val categories = listOf(
        Category(1, "restaurant", "Restaurant"), Category(2, "hotel", "Hotel"),
        Category(3, "nature", "Nature"), Category(4, "beach", "Beach"), Category(5, "museum", "Museum")
    )
    private val places = ConcurrentHashMap<String, PlaceRec>()
    private val externalPlaces = listOf(
        ExternalRec("ext-1", "Kariakoo Market", -6.8163, 39.2737, "Msimbazi St", "Dar es Salaam", null, 1, 4.1),
        ExternalRec("ext-2", "Coco Beach", -6.7545, 39.2933, "Toure Dr", "Dar es Salaam", null, 4, 4.3),
        ExternalRec("ext-3", "Forodhani Gardens", -6.1617, 39.1887, "Mizingani Rd", "Zanzibar", null, 1, 4.5),
        ExternalRec("ext-4", "Arusha Clock Tower", -3.3696, 36.6880, "Boma Rd", "Arusha", null, 5, 3.9)
    )
    private val reviews = ConcurrentHashMap<String, ReviewRec>()
    private val images = ConcurrentHashMap<String, ImageRec>()
    private val media = ConcurrentHashMap<String, ByteArray>()
    private val bucketLists = ConcurrentHashMap<String, BucketListRec>()
    private val feedPosts = ConcurrentHashMap<String, FeedPostRec>()
    /** Follows: from user id to (to user id to state "active"/"pending"). */
    private val follows = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()
    private val devices = ConcurrentHashMap<String, Pair<String, JsonObject>>()
    val passwordResets: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    init {
        fun seed(id: String, name: String, lat: Double, lng: Double, address: String, city: String, cat: Int, tags: List<String>, desc: String) {
            places[id] = PlaceRec(id, name, lat, lng, address, city, "+255 22 000 0000", "https://example.org/$id", desc, cat, tags)
        }
        seed("place-1", "Slipway Restaurant", -6.7486, 39.2775, "Slipway Rd", "Dar es Salaam", 1, listOf("seafood"), "Seafood by the bay")
        seed("place-2", "National Museum", -6.8142, 39.2887, "Shabaan Robert St", "Dar es Salaam", 5, listOf("history"), "History of Tanzania")
        seed("place-3", "Mbudya Island", -6.6640, 39.2490, "Mbudya", "Dar es Salaam", 4, listOf("snorkeling"), "Island off the coast")
        seed("place-4", "Stone Town Hotel", -6.1630, 39.1880, "Kenyatta Rd", "Zanzibar", 2, listOf("historic"), "Hotel in Stone Town")
        seed("place-5", "Arusha National Park", -3.2500, 36.8667, "Ngongongare", "Arusha", 3, listOf("safari"), "Park under Mount Meru")
    }

    fun start(): Backend {
        server = HttpServer.create(InetSocketAddress(host, port), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        seedFeedPosts()
        return this
    }

    /** A tweet, a Facebook post, an Instagram post and an advertorial, an hour apart, with pictures on its own media. */
    private fun seedFeedPosts() {
        fun picture(rgb: Int): String {
            val image = java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 400) for (y in 0 until 300) image.setRGB(x, y, rgb)
            return storeMedia("posts", java.io.ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray())
        }
        fun url(path: String) = "${baseUrl}media/original/$path"
        fun post(type: String, hoursAgo: Long, content: Map<String, Any?>) {
            val id = "$type-${newId()}"
            feedPosts[id] = FeedPostRec(id, type, Instant.now().minusSeconds(hoursAgo * 3600), content)
        }
        val avatar = url(picture(0x1565C0))
        val text = "Sunset boats to Mbudya Island with @dar_guides leave at four: https://example.org/mbudya-boats"
        // Entity offsets count code points of the text.
        fun entity(kind: String, value: String, shown: String) = text.indexOf(shown).let {
            mapOf("start" to text.codePointCount(0, it), "end" to text.codePointCount(0, it + shown.length), "kind" to kind, "value" to value)
        }
        val tweetPhoto = url(picture(0xEF6C00))
        post("tweet", 1, mapOf(
            "id" to 1001L, "text" to text, "author" to mapOf("name" to "Places of Tanzania", "handle" to "places_tz", "avatar_url" to avatar),
            "media" to listOf(mapOf("type" to "photo", "url" to tweetPhoto, "thumbnail_url" to tweetPhoto)),
            "entities" to listOf(entity("mention", "dar_guides", "@dar_guides"), entity("link", "https://example.org/mbudya-boats", "https://example.org/mbudya-boats"))
        ))
        post("facebook", 2, mapOf(
            "id" to "fb-1002", "avatar_url" to avatar, "message" to "Ten beaches around Dar es Salaam worth the ride.",
            "author" to mapOf("name" to "Places of Tanzania", "handle" to "placestz", "url" to "https://www.facebook.com/placestz"),
            "attachments" to listOf(mapOf("title" to "Ten beaches around Dar es Salaam", "url" to "https://example.org/beaches", "type" to "share",
                "image_url" to url(picture(0x00897B)), "description" to "From Coco Beach to Mbudya"))
        ))
        post("instagram", 3, mapOf(
            "user_id" to 1003L, "text" to "Two days in Stone Town #zanzibar https://example.org/stone-town",
            "author" to mapOf("avatar_url" to avatar, "username" to "places_tz", "full_name" to "Places of Tanzania"),
            "media" to listOf(0x6A1B9A, 0xC62828).map { mapOf("type" to "photo", "url" to url(picture(it))) }
        ))
        post("advertorial", 4, mapOf(
            "id" to "ad-1004", "images" to listOf(mapOf("url" to picture(0x2E7D32), "ratio" to 4.0 / 3)), "title" to "Dinner by the bay",
            "summary" to "Seafood at the Slipway, with a table on the water.", "link" to "https://example.org/slipway-dinner",
            "author" to "Slipway Restaurant", "source" to "slipway-dinner"
        ))
    }

    fun stop() = server.stop(0)

    // ---- plumbing -------------------------------------------------------------------------------

    private class Req(
        val method: String, val path: String, val query: Map<String, List<String>>, val headers: Map<String, List<String>>,
        val contentType: String, val body: ByteArray, val userId: String?
    ) {
        fun q(name: String) = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
    }

    private fun handle(exchange: HttpExchange) {
        val result: Pair<Int, Any?> = try {
            val uri = exchange.requestURI
            val headers = exchange.requestHeaders.mapKeys { it.key.lowercase() }
            val token = headers["authorization"]?.firstOrNull()?.removePrefix("Bearer ")?.trim()
            val userId = token?.let { accessTokens[it] }?.takeIf { it.second > System.currentTimeMillis() }?.first
            val req = Req(
                exchange.requestMethod, uri.rawPath, parseQuery(uri.rawQuery), headers,
                headers["content-type"]?.firstOrNull().orEmpty(), exchange.requestBody.readBytes(), userId
            )
            if (token != null && userId == null && !req.path.startsWith("/users/auth/token")) {
                throw HttpError(401, detail("Invalid or expired token."))
            }
            if (req.method == "GET" && req.path.startsWith("/media/")) {
                serveMedia(exchange, req.path)
                return
            }
            route(req)
        } catch (e: HttpError) {
            e.status to e.body
        } catch (e: Exception) {
            e.printStackTrace()
            500 to detail("Server error: ${e.message}")
        }
        val (status, body) = result
        val bytes = if (status == 204 || body == null) null else gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun serveMedia(exchange: HttpExchange, path: String) {
        // {base}/media/{size}/{path}: every size is served from the stored original.
        val stored = path.removePrefix("/media/").substringAfter('/')
        val bytes = media[stored]
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.responseHeaders.add("Content-Type", "image/jpeg")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    private fun parseQuery(raw: String?): Map<String, List<String>> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.map {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }.groupBy({ it.first }, { it.second })

    private fun json(req: Req): JsonObject =
        try {
            JsonParser.parseString(String(req.body)).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            throw HttpError(400, detail("Malformed JSON."))
        }

    private fun form(req: Req) = parseQuery(String(req.body))

    private class Part(val name: String, val fileName: String?, val contentType: String?, val data: ByteArray) {
        /** A text part; Retrofit's Gson converter sends String and Boolean parts as JSON. */
        val text: String
            get() {
                val s = String(data)
                return if (contentType?.contains("json") == true) {
                    val e = JsonParser.parseString(s)
                    if (e.isJsonNull) "" else e.asString
                } else s
            }
    }

    private fun multipart(req: Req): List<Part> {
        val boundary = req.contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw HttpError(400, detail("Multipart body expected."))
        val delimiter = "--$boundary".toByteArray()
        val body = req.body
        val parts = ArrayList<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val afterDelimiter = start + delimiter.size
            if (afterDelimiter + 2 <= body.size && body[afterDelimiter] == '-'.code.toByte()) break
            val headerStart = afterDelimiter + 2
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            val next = indexOf(body, delimiter, headerEnd)
            if (headerEnd < 0 || next < 0) break
            val headerText = String(body, headerStart, headerEnd - headerStart)
            val data = body.copyOfRange(headerEnd + 4, next - 2)
            val disposition = headerText.lines().firstOrNull { it.lowercase().startsWith("content-disposition") }.orEmpty()
            val type = headerText.lines().firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(':')?.trim()
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            parts.add(Part(name, fileName, type, data))
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        if (from < 0) return -1
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    private fun detail(message: String) = mapOf("detail" to message)
    private fun fieldError(field: String, message: String) = HttpError(400, mapOf(field to listOf(message)))
    private fun notFound(): Nothing = throw HttpError(404, detail("Not found."))
    private fun newId() = UUID.randomUUID().toString().substring(0, 12)
    private fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun hashPassword(password: String) = sha256("password:$password")
    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }

    private fun requireUser(req: Req): User =
        req.userId?.let { users[it] } ?: throw HttpError(401, detail("Authentication credentials were not provided."))

    private fun requireSelf(req: Req, id: String): User {
        val user = requireUser(req)
        if (user.id != id) throw HttpError(403, detail("You can only do this for yourself."))
        return user
    }

    // ---- routes ---------------------------------------------------------------------------------

    private fun route(req: Req): Pair<Int, Any?> {
        val p = req.path.trimEnd('/').removePrefix("/").split('/')
        val m = req.method
        fun at(vararg segments: String) = p.size == segments.size &&
            segments.indices.all { segments[it] == "*" || segments[it] == p[it] }
        return when {
            m == "GET" && at("bootstrap") -> 200 to bootstrap()
            m == "POST" && at("users", "register") -> register(req)
            m == "POST" && at("users", "auth", "token") -> loginEmail(req)
            m == "POST" && at("users", "auth", "token", "tvp") -> loginPhone(req)
            m == "POST" && at("users", "auth", "token", "refresh") -> refresh(req)
            m == "POST" && at("users", "reset-password") -> resetPassword(req)
            m == "POST" && at("users", "exist") -> userExists(req)
            m == "POST" && at("verification", "phone") -> sendCode(req)
            m == "POST" && at("verification", "phone", "verify") -> verifyCode(req)
            m == "POST" && at("users", "facebook") -> facebookLogin(req)
            at("privacy", "facebook", "consent") && m == "POST" -> checkConsent(req)
            at("privacy", "facebook", "consent") && m == "PUT" -> grantConsent(req)
            m == "POST" && at("users", "devices") -> registerDevice(req, null)
            m == "PATCH" && at("users", "devices", "*") -> registerDevice(req, p[2])
            m == "DELETE" && at("users", "devices", "*") -> { requireUser(req); devices.remove(p[2]) ?: notFound(); 204 to null }
            m == "GET" && at("users", "search") -> 200 to searchUsers(req)
            m == "POST" && at("users", "suggest-friends") -> 200 to suggestFriends(req)
            m == "GET" && at("users", "*") -> 200 to userExtended(users[p[1]] ?: notFound())
            m == "PATCH" && at("users", "*") -> 200 to patchUser(req, p[1])
            m == "GET" && at("users", "*", "connections") -> 200 to connections(req, p[1])
            m == "POST" && at("users", "*", "connections", "statuses") -> 200 to statuses(req, p[1])
            m == "POST" && at("users", "*", "connections", "*", "follow") -> follow(req, p[1], p[3])
            m == "DELETE" && at("users", "*", "connections", "*") -> unfollow(req, p[1], p[3])
            m == "PUT" && at("users", "*", "connections", "*") -> answerRequest(req, p[1], p[3])
            m == "POST" && at("places", "search") -> 200 to searchPlaces(req, reviewedOnly = false)
            m == "POST" && at("places", "reviewed", "search") -> 200 to searchPlaces(req, reviewedOnly = true)
            m == "POST" && at("places", "promoted") -> 200 to promoted(req)
            m == "GET" && at("places", "external", "autocomplete") -> 200 to autocomplete(req)
            m == "POST" && at("places", "external", "import") -> 200 to placeJson(importPlace(req))
            m == "POST" && at("places", "external", "explore") -> 200 to explore(req)
            m == "POST" && at("recommendation-requests", "import") -> 201 to mapOf("id" to newId())
            m == "GET" && at("places", "*") -> 200 to placeJson(places[p[1]] ?: notFound())
            m == "POST" && at("reviews", "images") -> 201 to uploadImages(req)
            m == "GET" && at("reviews") -> 200 to listReviews(req)
            m == "POST" && at("reviews") -> 201 to reviewJson(writeReview(req, null))
            m == "GET" && at("reviews", "*") -> 200 to reviewJson(reviews[p[1]] ?: notFound())
            m == "PATCH" && at("reviews", "*") -> 200 to reviewJson(writeReview(req, p[1]))
            m == "DELETE" && at("reviews", "*") -> deleteReview(req, p[1])
            m == "POST" && at("translator", "review", "*") -> 200 to translate(req, p[2])
            m == "GET" && at("feed") -> 200 to feed(req)
            m == "GET" && at("bucket-lists") -> 200 to ownLists(req).map(::bucketListSummary)
            m == "POST" && at("bucket-lists") -> 201 to createList(req)
            m == "POST" && at("bucket-lists", "action-requests") -> listAction(req)
            m == "GET" && at("bucket-lists", "*") -> 200 to bucketListDetail(bucketLists[p[1]] ?: notFound())
            m == "PUT" && at("bucket-lists", "*") -> 200 to renameList(req, p[1])
            m == "DELETE" && at("bucket-lists", "*") -> { bucketLists.remove(ownList(req, p[1]).id); 204 to null }
            m == "DELETE" && at("bucket-lists", "*", "place", "*") -> { ownList(req, p[1]).placeIds.remove(p[3]); 204 to null }
            else -> throw HttpError(404, detail("No such endpoint: $m ${req.path}"))
        }
    }

    // ---- accounts -------------------------------------------------------------------------------

    private fun session(user: User): Map<String, String> {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = user.id to System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MS
        refreshTokens[refresh] = user.id
        return mapOf("user_id" to user.id, "access_token" to access, "refresh_token" to refresh)
    }

    /** Makes every access token of the user expire (as time would). */
    fun expireAccessTokens() = accessTokens.replaceAll { _, v -> v.first to 0L }

    private fun register(req: Req): Pair<Int, Any?> {
        val body = json(req)
        val errors = LinkedHashMap<String, List<String>>()
        val first = body.str("first_name") ?: "".also { errors["first_name"] = listOf("This field is required.") }
        val last = body.str("last_name") ?: "".also { errors["last_name"] = listOf("This field is required.") }
        val email = body.str("email")?.lowercase()
        val phone = body.str("phone_number")
        if (email != null) {
            if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) errors["email"] = listOf("Enter a valid e-mail address.")
            else if (users.values.any { it.email == email }) errors["email"] = listOf("A user with this e-mail address already exists.")
            val password = body.str("password")
            if (password == null || password.length < 6) errors["password"] = listOf("The password must have at least 6 characters.")
        } else if (phone != null) {
            if (tvpTokens[body.str("tvp_token") ?: ""] != phone) errors["tvp_token"] = listOf("The phone number is not verified.")
            else if (users.values.any { it.phone == phone }) errors["phone_number"] = listOf("A user with this phone number already exists.")
        } else {
            errors["email"] = listOf("An e-mail address or a phone number is required.")
        }
        if (errors.isNotEmpty()) throw HttpError(400, errors)
        val user = User(newId(), email, phone, body.str("password")?.let(::hashPassword), first, last)
        users[user.id] = user
        return 201 to session(user)
    }

    private fun loginEmail(req: Req): Pair<Int, Any?> {
        val body = json(req)
        val email = body.str("email")?.lowercase()
        val user = users.values.firstOrNull { it.email == email }
        if (user?.passwordHash == null || user.passwordHash != hashPassword(body.str("password") ?: "")) {
            throw HttpError(401, detail("No account found with this e-mail address and password."))
        }
        return 200 to session(user)
    }

    private fun loginPhone(req: Req): Pair<Int, Any?> {
        val body = json(req)
        val phone = body.str("phone_number")
        val user = users.values.firstOrNull { it.phone == phone }
        if (user == null || phone == null || tvpTokens[body.str("tvp_token") ?: ""] != phone) {
            throw HttpError(401, detail("The phone number is not verified or has no account."))
        }
        return 200 to session(user)
    }

    private fun refresh(req: Req): Pair<Int, Any?> {
        val userId = refreshTokens.remove(json(req).str("refresh_token") ?: "")
            ?: throw HttpError(401, detail("Invalid refresh token."))
        val tokens = session(users[userId] ?: throw HttpError(401, detail("Invalid refresh token.")))
        return 200 to mapOf("access_token" to tokens["access_token"], "refresh_token" to tokens["refresh_token"])
    }

    private fun resetPassword(req: Req): Pair<Int, Any?> {
        val email = json(req).str("email")?.lowercase()
        if (users.values.none { it.email == email }) throw fieldError("email", "No account with this e-mail address.")
        passwordResets.add(email!!)
        println("[backend] password reset link sent to $email")
        return 204 to null
    }

    private fun userExists(req: Req): Pair<Int, Any?> {
        val body = json(req)
        val email = body.str("email")?.lowercase()
        val phone = body.str("phone_number")
        val exists = users.values.any { (email != null && it.email == email) || (phone != null && it.phone == phone) }
        if (!exists) notFound()
        return 204 to null
    }

    private fun sendCode(req: Req): Pair<Int, Any?> {
        val phone = json(req).str("phone_number") ?: throw fieldError("phone_number", "This field is required.")
        val code = (100000 + random.nextInt(900000)).toString()
        phoneCodes[phone] = code
        sentCodes.add(phone to code)
        println("[backend] SMS to $phone: your verification code is $code")
        return 204 to null
    }

    private fun verifyCode(req: Req): Pair<Int, Any?> {
        val body = json(req)
        val phone = body.str("phone_number") ?: throw fieldError("phone_number", "This field is required.")
        if (phoneCodes[phone] == null || phoneCodes[phone] != body.str("code")) throw fieldError("code", "The code is not right.")
        phoneCodes.remove(phone)
        val tvp = newToken()
        tvpTokens[tvp] = phone
        return 200 to mapOf("tvp_token" to tvp)
    }

    private fun facebookAccount(req: Req): String =
        json(req).str("access_token")?.let { "fb-" + sha256(it).take(16) } ?: throw fieldError("access_token", "This field is required.")

    private fun checkConsent(req: Req): Pair<Int, Any?> {
        if (facebookAccount(req) !in facebookConsents) throw HttpError(404, detail("Consent has not been given."))
        return 204 to null
    }

    private fun grantConsent(req: Req): Pair<Int, Any?> {
        facebookConsents.add(facebookAccount(req))
        return 204 to null
    }

    private fun facebookLogin(req: Req): Pair<Int, Any?> {
        val account = facebookAccount(req)
        if (account !in facebookConsents) throw HttpError(403, detail("Consent has not been given."))
        users.values.firstOrNull { it.facebookId == account }?.let { return 200 to session(it) }
        val user = User(newId(), null, null, null, "Facebook", "User", facebookId = account)
        users[user.id] = user
        return 201 to session(user)
    }

    private fun registerDevice(req: Req, id: String?): Pair<Int, Any?> {
        val user = requireUser(req)
        val deviceId = id?.also { if (devices[it]?.first != user.id) notFound() } ?: newId()
        devices[deviceId] = user.id to json(req)
        return (if (id == null) 201 else 200) to mapOf("id" to deviceId)
    }

    // ---- users and connections ------------------------------------------------------------------

    private fun profileJson(u: User) = mapOf("avatar" to u.avatar, "hometown" to u.hometown, "is_private" to u.isPrivate, "biography" to u.biography)

    private fun userJson(u: User) = mapOf(
        "id" to u.id, "email" to u.email, "phone_number" to u.phone, "first_name" to u.firstName,
        "last_name" to u.lastName, "profile" to profileJson(u)
    )

    private fun userExtended(u: User) = userJson(u) + mapOf(
        "followers_count" to follows.values.count { it[u.id] == "active" },
        "following_count" to (follows[u.id]?.values?.count { it == "active" } ?: 0),
        "review_count" to reviews.values.count { it.userId == u.id }
    )

    private fun patchUser(req: Req, id: String): Any {
        val user = requireSelf(req, id)
        val parts = multipart(req).associateBy { it.name }
        fun text(name: String) = parts[name]?.text
        text("email")?.lowercase()?.takeIf { it.isNotEmpty() && it != user.email }?.let { email ->
            if (users.values.any { it.email == email }) throw fieldError("email", "A user with this e-mail address already exists.")
            user.email = email
        }
        text("phone_number")?.takeIf { it.isNotEmpty() && it != user.phone }?.let { phone ->
            if (tvpTokens[text("tvp_token") ?: ""] != phone) throw fieldError("phone_number", "The phone number is not verified.")
            user.phone = phone
        }
        text("first_name")?.takeIf { it.isNotEmpty() }?.let { user.firstName = it }
        text("last_name")?.takeIf { it.isNotEmpty() }?.let { user.lastName = it }
        text("profile.hometown")?.let { user.hometown = it }
        text("profile.biography")?.let { user.biography = it }
        text("profile.is_private")?.takeIf { it.isNotEmpty() }?.let { user.isPrivate = it.toBoolean() }
        (parts["profile.avatar"] ?: parts["picture"])?.takeIf { it.data.isNotEmpty() }?.let { user.avatar = storeMedia("avatars", it.data) }
        return userExtended(user)
    }

    private fun storeMedia(folder: String, data: ByteArray): String {
        val path = "$folder/${newId()}.jpg"
        media[path] = data
        return path
    }

    private fun searchUsers(req: Req): Any {
        val q = req.q("q")?.lowercase().orEmpty()
        val found = users.values.filter { q.isNotEmpty() && "${it.firstName} ${it.lastName}".lowercase().contains(q) && it.id != req.userId }
            .sortedBy { it.firstName }
        return mapOf("count" to found.size, "results" to found.map(::userJson))
    }

    private fun suggestFriends(req: Req): Any {
        val me = requireUser(req)
        val body = json(req)
        fun hashes(name: String) = body.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }?.toSet().orEmpty()
        val phoneHashes = hashes("phone_hashes")
        val emailHashes = hashes("email_hashes")
        val facebook = body.str("facebook_token") != null
        val found = users.values.filter { u ->
            u.id != me.id && follows[me.id]?.containsKey(u.id) != true && (
                (u.phone != null && sha256(CONTACT_SALT + u.phone) in phoneHashes) ||
                    (u.email != null && sha256(CONTACT_SALT + u.email) in emailHashes) ||
                    (facebook && u.facebookId != null))
        }
        return mapOf("users" to found.map(::userJson))
    }

    private fun followState(from: String, to: String): String? = follows[from]?.get(to)

    private fun connections(req: Req, id: String): Any {
        val user = users[id] ?: notFound()
        val offset = req.q("offset")?.toInt() ?: 0
        val limit = req.q("limit")?.toInt() ?: 20
        val state = req.q("state") ?: "active"
        val type = req.q("type") ?: "following"
        if (state == "pending" && req.userId != user.id) throw HttpError(403, detail("Only your own requests are shown."))
        val others = when (type) {
            "follower" -> follows.entries.filter { it.value[user.id] == state }.map { it.key }
            else -> follows[user.id]?.filterValues { it == state }?.keys?.toList().orEmpty()
        }.mapNotNull { users[it] }.sortedBy { it.firstName }
        val page = others.drop(offset).take(limit)
        return mapOf(
            "count" to others.size,
            "next" to if (offset + limit < others.size) (offset + limit).toString() else null,
            "results" to page.map { mapOf("user" to userJson(it), "status" to statusJson(req.userId, it.id)) }
        )
    }

    private fun statusJson(own: String?, other: String) = mapOf(
        "user_id" to other,
        "following_state" to own?.let { followState(it, other) },
        "follower_state" to own?.let { followState(other, it) }
    )

    private fun statuses(req: Req, own: String): Any {
        requireSelf(req, own)
        return form(req)["user_ids"].orEmpty().map { statusJson(own, it) }
    }

    private fun follow(req: Req, from: String, to: String): Pair<Int, Any?> {
        requireSelf(req, from)
        val target = users[to] ?: notFound()
        if (from == to) throw HttpError(400, detail("You can't follow yourself."))
        follows.getOrPut(from) { ConcurrentHashMap() }[to] = if (target.isPrivate) "pending" else "active"
        return 204 to null
    }

    private fun unfollow(req: Req, from: String, to: String): Pair<Int, Any?> {
        requireSelf(req, from)
        follows[from]?.remove(to) ?: notFound()
        return 204 to null
    }

    /** The followed user (to) accepts ("active") or ignores a request of from. */
    private fun answerRequest(req: Req, from: String, to: String): Pair<Int, Any?> {
        requireSelf(req, to)
        val requests = follows[from]
        if (requests?.get(to) == null) notFound()
        when (json(req).str("state")) {
            "active" -> requests!![to] = "active"
            "ignore" -> requests!!.remove(to)
            else -> throw fieldError("state", "Must be active or ignore.")
        }
        return 204 to null
    }

    // ---- places ---------------------------------------------------------------------------------

    private fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 6371000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    private fun categoryJson(id: Int) = categories.first { it.id == id }.let { mapOf("id" to it.id, "name" to it.key, "icon" to "categories/${it.key}.png") }

    private fun placeJson(p: PlaceRec): Map<String, Any?> {
        val placeReviews = reviews.values.filter { it.placeId == p.id }
        val latest = placeReviews.maxByOrNull { it.createdAt }
        return mapOf(
            "id" to p.id, "location" to mapOf("latitude" to p.lat, "longitude" to p.lng),
            "average_rating" to placeReviews.takeIf { it.isNotEmpty() }?.map { it.rating }?.average()?.let { Math.round(it).toInt() },
            "tags" to p.tags, "name" to p.name, "address" to p.address, "city" to p.city, "country" to "Tanzania",
            "website" to p.website, "phone" to p.phone,
            "photo" to placeReviews.flatMap { it.imageIds }.firstOrNull()?.let { images[it]?.path }, "affiliate" to null,
            "opening_hours" to mapOf("schedule" to mapOf("days" to (0..6).map { day ->
                mapOf("opening_time" to mapOf("day_of_week" to day, "time" to "0800"), "closing_time" to mapOf("day_of_week" to day, "time" to "2200"))
            })),
            "category" to categoryJson(p.categoryId),
            "review" to latest?.let { r ->
                mapOf("id" to r.id, "user" to userJson(users.getValue(r.userId)), "text" to r.text, "rating" to r.rating, "date" to r.createdAt.toString())
            }
        )
    }

    private fun searchPlaces(req: Req, reviewedOnly: Boolean): Any {
        val f = form(req)
        val lat = f["latitude"]?.firstOrNull()?.toDoubleOrNull()
        val lng = f["longitude"]?.firstOrNull()?.toDoubleOrNull()
        val distance = f["distance"]?.firstOrNull()?.toDoubleOrNull()
        val excluded = f["excluded_place_ids"].orEmpty().toSet()
        val cats = f["categories"].orEmpty().mapNotNull { it.toIntOrNull() }.toSet()
        val friends = req.userId?.let { me -> follows[me]?.filterValues { it == "active" }?.keys.orEmpty() + me }.orEmpty()
        val found = places.values
            .filter { it.id !in excluded && (cats.isEmpty() || it.categoryId in cats) }
            .filter { !reviewedOnly || reviews.values.any { r -> r.placeId == it.id && r.userId in friends } }
            .map { it to if (lat != null && lng != null) distanceMeters(lat, lng, it.lat, it.lng) else 0.0 }
            .filter { distance == null || it.second <= distance }
            .sortedBy { it.second }
            .map { placeJson(it.first) }
        return mapOf("count" to found.size, "next" to null, "results" to found)
    }

    private fun promoted(req: Req): Any {
        val f = form(req)
        val lat = f["latitude"]?.firstOrNull()?.toDoubleOrNull()
        val lng = f["longitude"]?.firstOrNull()?.toDoubleOrNull()
        val distance = f["distance"]?.firstOrNull()?.toDoubleOrNull()
        val near = places.values.filter {
            lat == null || lng == null || distance == null || distanceMeters(lat, lng, it.lat, it.lng) <= distance
        }.filter { it.categoryId == 2 || it.categoryId == 4 }
        return listOf(mapOf("id" to 1, "title" to "Stay and relax", "places" to near.map(::placeJson)))
    }

    private fun autocomplete(req: Req): Any {
        val q = req.q("query")?.lowercase().orEmpty()
        val lat = req.q("latitude")?.toDouble() ?: 0.0
        val lng = req.q("longitude")?.toDouble() ?: 0.0
        val found = externalPlaces.filter { it.name.lowercase().contains(q) }
            .sortedBy { distanceMeters(lat, lng, it.lat, it.lng) }
        return mapOf("places" to found.map { e ->
            mapOf("id" to e.lookupId, "provider_id" to 1, "title" to e.name, "vicinity" to "${e.address}, ${e.city}",
                "category" to categoryJson(e.categoryId), "distance" to distanceMeters(lat, lng, e.lat, e.lng))
        })
    }

    private fun importPlace(req: Req): PlaceRec {
        val lookupId = json(req).str("lookup_id") ?: throw fieldError("lookup_id", "This field is required.")
        places.values.firstOrNull { it.lookupId == lookupId }?.let { return it }
        val e = externalPlaces.firstOrNull { it.lookupId == lookupId } ?: notFound()
        val place = PlaceRec("place-${newId()}", e.name, e.lat, e.lng, e.address, e.city, e.phone, null, null, e.categoryId, emptyList(), e.lookupId)
        places[place.id] = place
        return place
    }

    private fun explore(req: Req): Any {
        val q = json(req).str("query")?.lowercase().orEmpty()
        return places.values.filter { it.name.lowercase().contains(q) }.map { mapOf("id" to it.id, "name" to it.name) }
    }

    // ---- reviews --------------------------------------------------------------------------------

    private fun imageJson(i: ImageRec) = mapOf("id" to i.id, "url" to i.path, "ratio" to i.ratio)

    private fun reviewJson(r: ReviewRec): Map<String, Any?> = mapOf(
        "id" to r.id,
        "categories" to r.labelIds.mapNotNull { l -> categories.firstOrNull { it.id.toString() == l } }
            .map { mapOf("id" to it.id, "key" to it.key, "url" to "categories/${it.key}.png", "label" to it.name) },
        "place" to placeJson(places.getValue(r.placeId)),
        "user" to userJson(users.getValue(r.userId)),
        "images" to r.imageIds.mapNotNull { images[it] }.map(::imageJson),
        "created_at" to r.createdAt.toString(), "text" to r.text, "language" to r.language, "rating" to r.rating
    )

    private fun uploadImages(req: Req): Any {
        requireUser(req)
        val stored = multipart(req).filter { it.name == "image" && it.data.isNotEmpty() }.map { part ->
            val ratio = try {
                ImageIO.read(ByteArrayInputStream(part.data))?.let { it.width.toDouble() / it.height } ?: 1.0
            } catch (e: Exception) {
                1.0
            }
            ImageRec(newId(), storeMedia("reviews", part.data), ratio).also { images[it.id] = it }
        }
        if (stored.isEmpty()) throw fieldError("image", "No image was sent.")
        return mapOf("images" to stored.map(::imageJson))
    }

    private fun writeReview(req: Req, id: String?): ReviewRec {
        val user = requireUser(req)
        val body = json(req)
        fun list(name: String): List<String>? = body.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map(JsonElement::getAsString)
        val rating = body.get("rating")?.takeIf { !it.isJsonNull }?.asInt
        if (rating != null && rating !in 1..5) throw fieldError("rating", "The rating must be 1 to 5.")
        val text = body.str("text")
        val language = body.str("language") ?: "en"
        list("image_ids")?.firstOrNull { !images.containsKey(it) }?.let { throw fieldError("image_ids", "Unknown image $it.") }
        if (id == null) {
            val placeId = body.str("place_id") ?: throw fieldError("place_id", "This field is required.")
            if (!places.containsKey(placeId)) throw fieldError("place_id", "Unknown place.")
            val review = ReviewRec(newId(), placeId, user.id, rating ?: throw fieldError("rating", "This field is required."),
                text, language, list("image_ids").orEmpty(), list("label_ids").orEmpty(), Instant.now())
            reviews[review.id] = review
            return review
        }
        val review = reviews[id] ?: notFound()
        if (review.userId != user.id) throw HttpError(403, detail("You can only change your own reviews."))
        rating?.let { review.rating = it }
        if (body.has("text")) review.text = text
        list("image_ids")?.let { review.imageIds = it }
        list("label_ids")?.let { review.labelIds = it }
        return review
    }

    private fun deleteReview(req: Req, id: String): Pair<Int, Any?> {
        val user = requireUser(req)
        val review = reviews[id] ?: notFound()
        if (review.userId != user.id) throw HttpError(403, detail("You can only delete your own reviews."))
        reviews.remove(id)
        return 204 to null
    }

    private fun listReviews(req: Req): Any {
        val limit = req.q("limit")?.toInt() ?: 20
        val offset = req.q("offset")?.toInt() ?: 0
        val user = req.q("user")
        val place = req.q("place")
        val found = reviews.values.filter { (user == null || it.userId == user) && (place == null || it.placeId == place) }
            .sortedByDescending { it.createdAt }
        val next = if (offset + limit < found.size) {
            baseUrl + "reviews/?limit=$limit&offset=${offset + limit}" + (user?.let { "&user=$it" } ?: "") + (place?.let { "&place=$it" } ?: "")
        } else null
        return mapOf("count" to found.size, "next" to next, "results" to found.drop(offset).take(limit).map(::reviewJson))
    }

    /** The translation stand-in: the text marked with the target language. */
    private fun translate(req: Req, id: String): Any {
        val review = reviews[id] ?: notFound()
        val language = json(req).str("language") ?: throw fieldError("language", "This field is required.")
        return mapOf("text" to "[$language] ${review.text.orEmpty()}", "code" to review.language)
    }

    private fun feed(req: Req): Any {
        // A guest gets the public feed: the reviews of users whose profile is not private.
        val me = req.userId
        val followed = if (me == null) users.values.filter { !it.isPrivate }.map { it.id }.toSet()
            else follows[me]?.filterValues { it == "active" }?.keys.orEmpty()
        val limit = req.q("limit")?.toInt() ?: 20
        val offset = req.q("page_token")?.toIntOrNull() ?: 0
        // The app's own posts and advertorials are in everyone's feed, mixed with the reviews; only
        // the page's entries are written out.
        val found = (reviews.values.filter { it.userId in followed }.map { it.createdAt to { mapOf("id" to "review-${it.id}", "type" to "review", "review" to reviewJson(it)) } } +
            feedPosts.values.map { it.createdAt to { mapOf("id" to it.id, "type" to it.type, it.type to it.content) } }).sortedByDescending { it.first }
        return mapOf(
            "items" to found.drop(offset).take(limit).map { it.second() },
            "next_page_token" to if (offset + limit < found.size) (offset + limit).toString() else null
        )
    }

    // ---- bucket lists ---------------------------------------------------------------------------

    private fun ownLists(req: Req): List<BucketListRec> {
        val user = requireUser(req)
        return bucketLists.values.filter { it.ownerId == user.id }.sortedBy { it.name }
    }

    private fun ownList(req: Req, id: String): BucketListRec {
        val user = requireUser(req)
        val list = bucketLists[id] ?: notFound()
        if (list.ownerId != user.id) throw HttpError(403, detail("This is not your list."))
        return list
    }

    private fun bucketListSummary(l: BucketListRec) = mapOf(
        "id" to l.id, "name" to l.name,
        "places" to l.placeIds.mapNotNull { places[it] }.map { p ->
            mapOf("place_id" to p.id, "image" to reviews.values.filter { it.placeId == p.id }.flatMap { it.imageIds }.firstOrNull()?.let { images[it]?.path })
        }
    )

    /** Any signed-in or anonymous user may open a list by its id (a shared list). */
    private fun bucketListDetail(l: BucketListRec): Any {
        val owner = users.getValue(l.ownerId)
        return mapOf(
            "id" to l.id, "name" to l.name, "places" to l.placeIds.mapNotNull { places[it] }.map(::placeJson),
            "user" to mapOf("id" to owner.id, "display_name" to "${owner.firstName} ${owner.lastName}", "avatar_url" to owner.avatar)
        )
    }

    private fun createList(req: Req): Any {
        val user = requireUser(req)
        val body = json(req)
        val name = body.str("name") ?: throw fieldError("name", "This field is required.")
        val placeIds = body.get("place_ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
        placeIds.firstOrNull { !places.containsKey(it) }?.let { throw fieldError("place_ids", "Unknown place $it.") }
        val list = BucketListRec(newId(), user.id, name, placeIds.distinct().toMutableList())
        bucketLists[list.id] = list
        return bucketListSummary(list)
    }

    private fun renameList(req: Req, id: String): Any {
        val list = ownList(req, id)
        list.name = json(req).str("name") ?: throw fieldError("name", "This field is required.")
        return bucketListSummary(list)
    }

    private fun listAction(req: Req): Pair<Int, Any?> {
        val body = json(req)
        val placeId = body.str("place_id") ?: throw fieldError("place_id", "This field is required.")
        if (!places.containsKey(placeId)) throw fieldError("place_id", "Unknown place.")
        val lists = body.get("bucket_list_ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { ownList(req, it.asString) }.orEmpty()
        when (body.str("action")) {
            "add" -> lists.forEach { if (placeId !in it.placeIds) it.placeIds.add(placeId) }
            "delete" -> lists.forEach { it.placeIds.remove(placeId) }
            else -> throw fieldError("action", "Must be add or delete.")
        }
        return 204 to null
    }

    private fun bootstrap() = mapOf(
        "bias_location" to mapOf("latitude" to -6.7924, "longitude" to 39.2083),
        "banner_id" to "stand-in-banner",
        "uber_client_id" to null,
        "region_data" to null,
        "categories" to categories.map { mapOf("id" to it.id, "slug" to it.key, "iconUrl" to "categories/${it.key}.png") },
        "ios_app_id" to "", "ios_store_id" to "",
        "map_radius" to 20000, "promoted_places_search_radius" to 10000,
        "mothership_account_id" to null
    )

    companion object {
        const val ACCESS_TOKEN_LIFETIME_MS = 60L * 60 * 1000

        /** The salt the app hashes contact data with (app.util.HashUtils in ProfileRepositoryImpl). */
        const val CONTACT_SALT = "YOUR_CONTACT_HASH_SALT"
    }
}
