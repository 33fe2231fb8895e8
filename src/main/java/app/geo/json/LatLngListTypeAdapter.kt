/*
 * Gson adapter that maps polygon options to and from a JSON array of points, where each point is a
 * two-element array in longitude, latitude order. Deserializing decodes every element into a
 * point, then passes the list to a fresh polygon from MapModelFactory. Serializing walks
 * getPoints() and encodes each point. A nested helper holds the coordinate order for both
 * directions, so reading and writing stay mirrored.
 */
package app.geo.json

import geo.LatLng2 as LatLng
import geo.MapPolygonOptions as PolygonOptions
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import maps.bounds.MapModelFactory

class LatLngListTypeAdapter : JsonDeserializer<PolygonOptions>, JsonSerializer<PolygonOptions> {

    companion object {
        private val pointHelper = PointJsonArrayHelper()
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PolygonOptions? {
        return when {
            // A JSON null yields a null polygon rather than an empty one.
            json.isJsonNull -> null
            json.isJsonArray -> {
                val polygon = json.asJsonArray
                    .map { point ->
                        point.asJsonArray.let {
                            pointHelper.decode(it)
                        }
                    }

                val model = MapModelFactory.createPolygonOptions()
                return model.points(polygon)
            }
            else -> throw JsonParseException("Array expected, but was: $json")
        }
    }

    override fun serialize(src: PolygonOptions?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return when {
            // A null polygon is written as JSON null, matching how deserialize reads it back.
            src == null -> JsonNull.INSTANCE
            else -> JsonArray().apply {
                src.getPoints().forEach {
                    add(pointHelper.encode(it))
                }
            }
        }
    }

    private class PointJsonArrayHelper {
        fun encode(point: LatLng): JsonArray {
            return point.toJsonArray()
        }

        fun decode(point: JsonArray): LatLng {
            return point.toLatLng()
        }

        private fun LatLng.toJsonArray(): JsonArray {
            val jsonArray = JsonArray()
            jsonArray.add(longitude) // lng
            jsonArray.add(latitude) // lat
            return jsonArray
        }

        private fun JsonArray.toLatLng(): LatLng {
            // Passes index 1 and then index 0 to the constructor, reversing toJsonArray. For
            // example, [36.8, -1.3] gives -1.3 first and 36.8 second. An array with fewer than two
            // elements throws.
            return LatLng(get(1).asDouble, get(0).asDouble)
        }
    }
}
