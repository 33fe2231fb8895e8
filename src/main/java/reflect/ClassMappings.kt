/*
 * Extension properties for moving between Kotlin KClass and Java Class objects. javaObjectType
 * swaps JVM primitive classes for their boxed classes, so callers always get a reference type.
 */
package reflect

import java.lang.Boolean as BoxedBoolean
import java.lang.Byte as BoxedByte
import java.lang.Character as BoxedChar
import java.lang.Double as BoxedDouble
import java.lang.Float as BoxedFloat
import java.lang.Integer as BoxedInt
import java.lang.Long as BoxedLong
import java.lang.Short as BoxedShort
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

inline val <T : Any> KClass<T>.javaClass: Class<T>
	get() = this.java

// Primitive classes are mapped to their boxed wrapper classes
@Suppress("UNCHECKED_CAST")
inline val <T : Any> KClass<T>.javaObjectType: Class<T>
	get() {
		val type = java
		// Non-primitive classes, such as String, pass through unchanged.
		if (!type.isPrimitive) return type
		// For example, Int::class.java is the primitive class named "int", which maps to
		// java.lang.Integer; an unlisted name keeps the original class.
		return when (type.name) {
			"boolean" -> BoxedBoolean::class.java
			"char" -> BoxedChar::class.java
			"byte" -> BoxedByte::class.java
			"short" -> BoxedShort::class.java
			"int" -> BoxedInt::class.java
			"float" -> BoxedFloat::class.java
			"long" -> BoxedLong::class.java
			"double" -> BoxedDouble::class.java
			"void" -> Void::class.java
			else -> type
		} as Class<T>
	}

/**
 * Wraps the Class through the Kotlin runtime's Reflection helper; the cast restores the type
 * parameter that call loses.
 */
@Suppress("UNCHECKED_CAST")
inline val <T : Any> Class<T>.kotlin: KClass<T>
	get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
