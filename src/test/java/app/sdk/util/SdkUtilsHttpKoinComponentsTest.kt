/*
 * Tests of app.sdk.util helpers: a cached OkHttp client and small request helpers, Koin module and
 * Android-context lookups, the rule for replacing bean definitions, Firebase library-version
 * components, and a named single-thread executor. Each test stands alone. The first one clears the
 * shared httpClient field before reading it, so the client is built fresh.
 */
package app.sdk.util

import android.content.Context
import com.google.firebase.components.*
import com.google.firebase.platforminfo.*
import okhttp3.HttpUrl
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.annotation.KoinInternal
import org.koin.core.definition.*
import org.koin.core.error.DefinitionOverrideException
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SdkUtilsHttpKoinComponentsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun httpClientAndHelpers() {
        // Clearing the cache forces a build; the second call must then return that same instance.
        httpClient = null
        val client = getHttpClient()
        assertSame(client, getHttpClient())
        assertEquals(listOf(20_000, 20_000, false), listOf(client.connectTimeoutMillis(), client.readTimeoutMillis(), client.retryOnConnectionFailure()))
        // The path stays percent-encoded and keeps its query. A URL without a query gives the path
        // alone.
        assertEquals("/a%20b?x=1", requestPath(HttpUrl.get("http://h/a%20b?x=1")))
        assertEquals("/a", requestPath(HttpUrl.get("http://h/a")))
        // Only the exact strings GET and HEAD refuse a body; lowercase "get" is allowed one.
        assertEquals(listOf(false, false, true, true), listOf("GET", "HEAD", "POST", "get").map(::permitsRequestBody))
        // Category 0 covers 200–299 and 400–499. The 1xx, 3xx and 5xx boundaries shown give 1.
        assertEquals(listOf(1, 0, 0, 1, 1, 0, 0, 1), listOf(199, 200, 299, 300, 399, 400, 499, 500).map(::getStatusCodeCategory))
    }

    @OptIn(KoinInternal::class)
    @Test
    fun modulesAndAndroidContext() {
        // Counts how often the Context factory runs.
        var made = 0
        val declared = module(createdAtStart = true) {
            it.single<Context> { made++; app }
            it.single<android.app.Application> { app }
        }
        // createdAtStart makes createEagerInstances build the Context single exactly once. The
        // root scope is reached through the KoinInternal registry, which is why the opt-in is
        // needed.
        val scope = koinApplication { modules(declared) }.createEagerInstances().koin.scopeRegistry.rootScope
        assertEquals(1, made)
        assertSame(app, scope.androidContext())
        assertSame(app, scope.androidApplication())
        // A Koin app with no Context or Application declared makes both lookups throw
        // MissingAndroidContextException.
        val empty = koinApplication { }.koin.scopeRegistry.rootScope
        for (get in listOf<() -> Unit>({ empty.androidContext() }, { empty.androidApplication() })) assertThrows(MissingAndroidContextException::class.java, get)
        // The key is the qualified class name, followed by "::" and the qualifier when one is
        // given.
        assertEquals(listOf("java.lang.String::q", "java.lang.String"), listOf(indexKey(String::class, named("q")), indexKey(String::class, null)))
    }

    // Every bean shares the type and the qualifier "root", so any two collide; only the override
    // option decides the outcome.
    private fun bean(value: String, override: Boolean) = BeanDefinition<String>(named("root"), String::class,
        definition = { value }, kind = Kind.Single, options = Options(override = override))

    @Test
    fun addDefinitionReplacesOnlyWithOverride() {
        val first = bean("a", false)
        val set = hashSetOf<BeanDefinition<*>>(first)
        // A clash without override throws and leaves the set unchanged.
        assertThrows(DefinitionOverrideException::class.java) { set.addDefinition(bean("b", false)) }
        assertSame(first, set.single())
        val replacement = bean("c", true)
        set.addDefinition(replacement)
        assertSame(replacement, set.single())
    }

    @Test
    fun componentsAndSingleThreadExecutor() {
        // Returns the application for any requested class.
        val container = object : ComponentContainer {
            @Suppress("UNCHECKED_CAST")
            override fun <T> get(anInterface: Class<T>) = app as T
        }
        val fixed = createLibraryVersionComponent("lib", "1.2")
        val byContext = createLibraryVersionFromContextComponent("ctx", LibraryVersionComponent.VersionExtractor<Context> { it.packageName })
        // The fixed component has type 1, no dependencies and the given version. The context
        // component requires Context and reads the version through the extractor, here the package
        // name.
        assertEquals(listOf(1, emptySet<Any>(), LibraryVersion.create("lib", "1.2"), 1, setOf(Dependency.required(Context::class.java)), LibraryVersion.create("ctx", app.packageName)),
            listOf(fixed.type, fixed.dependencies, fixed.factory.create(container), byContext.type, byContext.dependencies, byContext.factory.create(container)))
        val service = buildSingleThreadExecutorService("worker")
        val seen = mutableListOf<String>()
        (0..4).map { i -> service.submit { Thread.sleep(5L - i); seen += "$i ${Thread.currentThread().name}" } }.forEach { it.get() }
        assertEquals((0..4).map { "$it worker1" }, seen)
    }
}
