package app.di

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.QualifierValue
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

/**
 * Every definition of getModules(), as App loads them, can be made: each dependency it asks for
 * is registered under the type it asks for. Definitions that take parameters get plain values.
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
@RunWith(RobolectricTestRunner::class)
class KoinModulesTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun everyDefinitionResolves() {
        // GlobalContext.get() throws unless Koin is already started, so the modules are loaded
        // before the test body runs. tearDown stops Koin so the next test can start it again.
        val koin = GlobalContext.get()
        // A signed-in session, as the own-profile screens that take parameters are opened in one.
        koin.get<app.local.UserStore>().setUserId("user-1")
        // One definition can sit in the registry under several keys, for example once for each
        // bound type. distinct() makes sure each definition is built only once.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // The own-friends scope, as the friends screen creates it before its view models ask for it
        // by id (here the plain text id).
        koin.getOrCreateScope("", org.koin.core.qualifier.named("scope_own_friends"))
        val failures = definitions.mapNotNull { definition ->
            runCatching {
                // Each scope qualifier gets one scope id. For qualifier "x" the id is "check-x",
                // so getOrCreateScope reuses that scope for every definition in it.
                val scopeId: QualifierValue = "check-" + definition.scopeQualifier.value
                val scope = if (definition.scopeQualifier == koin.scopeRegistry.rootScope.scopeQualifier) {
                    koin.scopeRegistry.rootScope
                } else {
                    koin.getOrCreateScope(scopeId, definition.scopeQualifier)
                }
                // This calls the definition's lambda directly, so every definition is built anew
                // with its dependencies taken from the scope. A failure is kept as text rather
                // than thrown, so one run lists every broken definition.
                definition.definition(scope, PlainParameters())
            }.exceptionOrNull()?.let { "$definition: $it" }
        }
        // Guards against an empty registry, which would pass with no failures.
        assertTrue(definitions.size > 10)
        // Comparing against an empty list puts every failure text in the assertion message.
        assertEquals(emptyList<String>(), failures)
    }

    /** Parameters as a screen would pass them: zero, false, an empty text, a kind's first value. */
    private class PlainParameters : ParametersHolder() {
        /**
         * Positional and typed requests both get the plain value for the asked type.
         */
        override fun <T> elementAt(i: Int, clazz: KClass<*>): T = plain(clazz)

        override fun <T> getOrNull(clazz: KClass<*>): T? = plain(clazz)

        @Suppress("UNCHECKED_CAST")
        private fun <T> plain(clazz: KClass<*>): T = when (clazz) {
            Int::class -> 0
            Long::class -> 0L
            Boolean::class -> false
            Double::class -> 0.0
            String::class -> ""
            Array<String>::class -> arrayOf("", "", "")
            app.gohere.content.PlaceWithImage::class -> app.gohere.content.PlaceWithImage("", null)
            androidx.lifecycle.SavedStateHandle::class -> androidx.lifecycle.SavedStateHandle()
            app.gohere.content.PlaceFilters::class -> app.gohere.content.PlaceFilters.empty
            geo.LatLng2::class -> geo.LatLng2(0.0, 0.0)
            app.gohere.content.ProfileState::class -> app.gohere.content.ProfileState.Guest
            // Built on the plain Place, with 0 as its number.
            review.DraftReviewItem::class -> review.DraftReviewItem.NewFromPlace(plain<app.gohere.content.Place>(app.gohere.content.Place::class), 0)
            app.gohere.content.Place::class -> app.gohere.content.Place(
                "", geo.LatLng2(0.0, 0.0), null, null, "", "", "", "", null, null, null, null,
                android.util.SparseArray(), null, null, false
            )
            else -> clazz.java.enumConstants?.first() ?: error("No plain value for $clazz")
        } as T
    }
}
