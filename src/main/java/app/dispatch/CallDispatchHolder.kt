/*
 * Keeps a type code and four untyped slots (owner, primary, secondary, extra), and each
 * constructor fills those slots for one role. Methods cast the slots back to whatever that role
 * stored, so a method only works on a holder built by the matching constructor; otherwise a cast
 * can throw ClassCastException. In the type-16 role the three deques hold ready async calls,
 * running async calls and running synchronous calls. enqueue and callFinished both end in
 * promoteCalls, which picks calls under the holder's lock and hands them to a lazily created
 * thread pool after releasing it. Other roles collect annotation arguments, build a client from a
 * base URL plus adapter and converter lists, look up class protos by id, route I/O failures into
 * connection counters, or keep the first result passed to setResultOnce.
 */
package app.dispatch

import B3.K_2
import B3.a_2
import B3.g
import B3.h_2
import B3.p_2

import D1.s0_2

import F1.R0_2
import F1.Y0
import F1.Y1_2
import F1.e2_2
import F1.g2_2

import G4.N_2

import Q2.M_2
import Q2.P_2

import T2.S_2
import T2.T_2

import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding

import java.io.IOException
import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.Lazy

import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

/**
 * Shared holder whose fields are interpreted according to [type].
 */
class CallDispatchHolder :
    h_2,
    R0.b,
    h3.l_2,
    h3.m,
    ViewBinding {
    /**
     * h() branches on this value (12, 13, anything else). Constructors that take no type argument
     * each set a fixed code.
     */
    @JvmField
    var type: Int = 0

    /**
     * Holders built with type 6 start with empty lists in secondary and extra, which buildRetrofit
     * copies as custom converters and call adapters; setBaseUrl fills primary.
     */
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var extra: Any? = null

    @JvmField
    var owner: Any? = null

    /**
     * Stores the arguments as given, with no checks.
     */
    constructor(owner: Any?, primary: Any?, secondary: Any?, extra: Any?, type: Int) {
        this.type = type
        this.owner = owner
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }

    /**
     * Appends the result of P0.i.a on primary, secondary and value to the owner list, which the
     * type-14 constructor creates empty.
     */
    override fun M(value: Any?) {
        (owner as ArrayList<Any?>).add(P0.i.a(primary as P0.i, secondary as o3.e, value))
    }

    fun setBaseUrl(baseUrl: String) {
        val builder = n4.q_2()
        builder.b(null, baseUrl)
        val baseHttpUrl = builder.a()
        val pathSegments = baseHttpUrl.f
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseHttpUrl")
        }
        primary = baseHttpUrl
    }

    fun finishCall(
        responseDone: Boolean,
        requestDone: Boolean,
        e: IOException?,
    ): IOException? {
        // The failure is recorded on the connection before the transmitter's c decides the
        // outcome, and whatever c returns is passed back.
        if (e != null) {
            noteFailure(e)
        }
        return (owner as q4.i).c(this, requestDone, responseDone, e)
    }

    override fun b0(classLiteral: t3.f) {
        (owner as ArrayList<Any?>).add(t3.s_2(classLiteral))
    }

    /**
     * Fails fast without a base URL. When no call factory was set, it builds a fresh n4.x_2 around
     * a new n4.w_2.
     */
    fun buildRetrofit(): B4.d_2 {
        if ((primary as n4.r_2?) == null) {
            throw IllegalStateException("Base URL required.")
        }
        val configuredFactory = owner as n4.x_2?
        val callFactory = configuredFactory ?: n4.x_2(n4.w_2())
        val platform = N_2.a
        val defaults = N_2.c

        // Make a defensive copy of the adapters.
        val callAdapters = ArrayList<Any?>(extra as ArrayList<Any?>)
        val defaultCallAdapters = defaults.a(platform)
        callAdapters.addAll(defaultCallAdapters)

        val defaultConverters = defaults.b()
        val customConverters = secondary as ArrayList<Any?>
        // Sized to exactly what is added below; two custom and three default converters give 2 + 1
        // + 3 = 6.
        val converterFactories = ArrayList<Any?>(customConverters.size + 1 + defaultConverters.size)

        // Add the built-in converter factory first.
        converterFactories.add(G4.c_2(0))
        converterFactories.addAll(customConverters)
        converterFactories.addAll(defaultConverters)

        val baseUrl = primary as n4.r_2
        val converters = Collections.unmodifiableList(converterFactories)
        val adapters = Collections.unmodifiableList(callAdapters)
        return B4.d_2(callFactory, baseUrl, converters, adapters, platform)
    }

    /**
     * Schedules the call to be executed at some point in the future.
     */
    fun enqueue(call: n4.z_2) {
        // Queue insertion and host lookup share one lock with promoteCalls' selection.
        // promoteCalls itself runs after the block, because it takes the lock again and then
        // submits work outside it.
        synchronized(this) {
            (primary as ArrayDeque<Any?>).add(call)

            // Mutate the AsyncCall so that it shares the AtomicInteger of an existing running call to
            // the same host.
            val existingCall = findRunningCallForHost(call.e.c.a.d)
            if (existingCall != null) {
                call.d = existingCall.d
            }
        }
        promoteCalls()
    }

    /**
     * Synchronous calls are only recorded here; they count toward getRunningCallsCount but are
     * never promoted.
     */
    @Synchronized
    fun executed(call: n4.A_2) {
        (extra as ArrayDeque<Any?>).add(call)
    }

    /**
     * Created on first use under the holder's lock, so only one pool exists. With zero core
     * threads, an unbounded maximum, a SynchronousQueue and a 60-second idle timeout, each task
     * goes to an idle or newly started thread.
     */
    @Synchronized
    fun getExecutorService(): ExecutorService {
        if ((owner as ThreadPoolExecutor?) == null) {
            owner = ThreadPoolExecutor(
                0,
                Int.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                SynchronousQueue<Runnable>(),
                o4.a_2("OkHttp Dispatcher", false),
            )
        }
        return owner as ThreadPoolExecutor
    }

    /**
     * Scans running calls before ready ones and returns the first whose host string equals the
     * argument, or null.
     */
    fun findRunningCallForHost(host: String): n4.z_2? {
        for (call in secondary as ArrayDeque<n4.z_2>) {
            if (call.e.c.a.d == host) {
                return call
            }
        }
        for (call in primary as ArrayDeque<n4.z_2>) {
            if (call.e.c.a.d == host) {
                return call
            }
        }
        return null
    }

    /**
     * Calls get() on the four providers in the order owner, primary, secondary, extra at the time
     * of this call, and builds a new V0.n_2 from the results.
     */
    override fun get(): Any {
        val executor = (owner as n2.a_2).get() as Executor
        val eventStore = (primary as n2.a_2).get() as W0.d_2
        val workScheduler = (secondary as F.v_2).get() as V0.o_2
        val guard = (extra as n2.a_2).get() as X0.b
        return V0.n_2(executor, eventStore, workScheduler, guard)
    }

    override fun getRoot(): View = owner as LinearLayoutCompat

    /**
     * Type 12 publishes its collected entries, type 13 wraps its elements into the parent's list,
     * and every other type resolves a named argument against the context visitor.
     */
    override fun h() {
        when (type) {
            12 -> {
                val entries = primary as ArrayList<Any?>
                // Empty lists are not stored, so a signature with no entries never gets a key in
                // the shared map.
                if (entries.isNotEmpty()) {
                    ((secondary as X.a_2).b_2 as HashMap<Any?, Any?>).put(owner as h3.o_2, entries)
                }
            }
            13 -> {
                (primary as K_2).h()
                ((secondary as CallDispatchHolder).owner as ArrayList<Any?>).add(
                    t3.a_2(p2.q_2.l0(extra as ArrayList<Any?>) as R2.b),
                )
            }
            else -> {
                val elements = owner as ArrayList<Any?>
                val context = extra as K_2
                val name = secondary as o3.e?
                if (name != null) {
                    // A matching parameter turns the collected elements into one array value typed
                    // by that parameter. Without one, only a "value" argument whose context passes
                    // r has the a_3 of its t3.a_2 elements copied into context.j; other element
                    // kinds and other names are dropped.
                    val parameter: S_2? = n.c_2.p(name, context.e_2 as Q2.e)
                    if (parameter != null) {
                        val arguments = context.d as HashMap<Any?, Any?>
                        val values = O3.l_2.d(elements)
                        val parameterType: F3.v_2 = (parameter as T_2).getType()
                        arguments.put(name, t3.x_2(values, parameterType))
                    } else if ((context.b as P0.i).r(context.i_2 as o3.b) && name.b() == "value") {
                        val annotations = ArrayList<t3.a_2>()
                        for (element in elements) {
                            if (element is t3.a_2) {
                                annotations.add(element)
                            }
                        }
                        val target = context.j as MutableList<Any?>
                        for (annotation in annotations) {
                            target.add(annotation.a_3 as R2.b)
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards unchanged to the owner visitor, as do k, l, m and n below.
     */
    override fun i(
        classId: o3.b,
        name: o3.e?,
    ): h3.l_2? = (owner as K_2).i(classId, name)

    /**
     * Returns null for ids not in the map, before invoking the class-source callback, so the
     * callback only ever sees known ids.
     */
    override fun j(classId: o3.b): g? {
        val classProto = (extra as LinkedHashMap<Any?, Any?>)[classId] as j3.k_2? ?: return null
        (secondary as a_2).invoke(classId)
        val source: Q2.N_2 = M_2.f_2
        val nameResolver = owner as X.a_2
        val metadataVersion = primary as k3.a_2
        return g(nameResolver, classProto, metadataVersion, source)
    }

    override fun k(name: o3.e?): h3.m? = (owner as K_2).k(name)

    override fun l(
        name: o3.e?,
        value: Any?,
    ) {
        (owner as K_2).l(name, value)
    }

    override fun m(
        name: o3.e?,
        classLiteral: t3.f,
    ) {
        (owner as K_2).m(name, classLiteral)
    }

    override fun n(
        name: o3.e?,
        enumClassId: o3.b,
        enumEntryName: o3.e,
    ) {
        (owner as K_2).n(name, enumClassId, enumEntryName)
    }

    /**
     * The nested holder gets a fresh visitor and element list; its h() later appends the wrapped
     * list to this holder's owner list.
     */
    override fun n0(classId: o3.b): h3.l_2 {
        val elements = ArrayList<Any?>()
        val source: Q2.N_2 = M_2.f_2
        val visitor = (primary as P0.i).s(classId, source, elements)
        return CallDispatchHolder(visitor, this, elements)
    }

    /**
     * A call missing from the deque throws AssertionError, and promotion is then skipped.
     * Otherwise promotion runs after the lock is released, to fill the freed slot.
     */
    fun removeFromDeque(
        deque: ArrayDeque<Any?>,
        call: Any?,
    ) {
        synchronized(this) {
            if (!deque.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        promoteCalls()
    }

    /**
     * Signals that an async call has finished.
     */
    fun callFinished(call: n4.z_2) {
        // The host counter drops before removal, so the promotion triggered inside removeFromDeque
        // already sees the freed per-host slot.
        call.d.decrementAndGet()
        removeFromDeque(secondary as ArrayDeque<Any?>, call)
    }

    /**
     * Wraps the id and type-parameter list into one request and returns what the extra function
     * yields for it, cast to Q2.e.
     */
    fun resolveClass(
        classId: o3.b,
        typeParameters: List<Int>,
    ): Q2.e {
        val request = Q2.B_2(classId, typeParameters)
        return (extra as E3.e).invoke(request) as Q2.e
    }

    /**
     * Walks the owner chain recursively and is true if any holder on it has an equal descriptor in
     * primary. Recursion depth grows with the chain length.
     */
    fun containsDescriptor(descriptor: P_2): Boolean {
        if ((primary as P_2?) != descriptor) {
            val parent = owner as CallDispatchHolder?
            if (parent == null || !parent.containsDescriptor(descriptor)) {
                return false
            }
        }
        return true
    }

    /**
     * Locks on the owner object, which the type-4 constructor creates solely for this. The
     * emptiness of the primary set is read inside the lock, but the result is forwarded outside
     * it.
     */
    fun setResultOnce(result: s0_2) {
        val empty =
            synchronized(owner as Any) {
                // Only the first result is kept.
                if ((secondary as s0_2?) != null) {
                    // Returning from inside the synchronized block exits setResultOnce and
                    // releases the lock, so later results are silently ignored.
                    return
                }
                secondary = result
                (primary as HashSet<*>).isEmpty()
            }
        if (empty) {
            (extra as Y0).D.b(result)
        }
    }

    /**
     * Selection and submission are split so the executor is never called while the holder's lock
     * is held.
     */
    private fun promoteCalls() {
        val executableCalls = ArrayList<n4.z_2>()
        synchronized(this) {
            // Move calls from 'readyAsyncCalls' to 'runningAsyncCalls'.
            val iterator = (primary as ArrayDeque<n4.z_2>).iterator()
            while (iterator.hasNext()) {
                val asyncCall = iterator.next()

                // Reaching 64 running calls stops the scan entirely. A busy host only skips that
                // call, so with host A at 5 and the ready order [A, B], B is still promoted.
                if ((secondary as ArrayDeque<*>).size >= 64) break // Max capacity.
                if (asyncCall.d.get() >= 5) continue // Host max capacity.

                iterator.remove()
                asyncCall.d.incrementAndGet()
                executableCalls.add(asyncCall)
                (secondary as ArrayDeque<n4.z_2>).add(asyncCall)
            }
            getRunningCallsCount()
        }
        for (index in 0 until executableCalls.size) {
            val asyncCall = executableCalls[index]
            val service = getExecutorService()
            val realCall = asyncCall.e
            // If submission is rejected, the call is failed with an InterruptedIOException
            // carrying the cause and reported to the callback. It is then finished to release its
            // global and per-host slots. Any other throwable also finishes the call before it is
            // rethrown.
            try {
                try {
                    service.execute(asyncCall)
                    // A submitted call finishes later through callFinished, so the finishing code
                    // below is skipped.
                    continue
                } catch (rejected: RejectedExecutionException) {
                    val ioException = InterruptedIOException("executor rejected")
                    ioException.initCause(rejected)
                    realCall.b_2.f(ioException)
                    asyncCall.c.onFailure(realCall, ioException)
                }
            } catch (t: Throwable) {
                realCall.a.a.callFinished(asyncCall)
                throw t
            }
            realCall.a.a.callFinished(asyncCall)
        }
    }

    /**
     * A non-null response is linked back to this holder through m, a null one is passed through,
     * and an I/O failure is recorded before it is rethrown.
     */
    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): n4.E_2? {
        try {
            val response = (extra as r4.b).d(expectContinue)
            if (response != null) {
                response.m = this
                return response
            }
            return response
        } catch (e: IOException) {
            noteFailure(e)
            throw e
        }
    }

    /**
     * Counts running async and synchronous calls; ready calls are not included.
     */
    @Synchronized
    fun getRunningCallsCount(): Int = (secondary as ArrayDeque<*>).size + (extra as ArrayDeque<*>).size

    fun noteFailure(e: IOException?) {
        (secondary as q4.d_2).e()
        val connection: q4.e = (extra as r4.b).e()
        // Counters change only under the connection's b_2 lock.
        synchronized(connection.b_2) {
            if (e is StreamResetException) {
                val errorCode = e.a
                // With code 5, the first reset sets n to 1 and changes nothing else; the second
                // sets n to 2, flags k and raises l. Code 6 changes nothing, and any other code
                // flags k and raises l at once.
                if (errorCode == 5) {
                    // Only a repeated refusal marks the connection as failed.
                    if (++connection.n > 1) {
                        connection.k = true
                        connection.l++
                    }
                } else if (errorCode != 6) {
                    connection.k = true
                    connection.l++
                }
            } else if (connection.h == null || e is ConnectionShutdownException) {
                connection.k = true
                if (connection.m == 0) {
                    if (e != null) {
                        connection.b_2.b(connection.c, e)
                    }
                    connection.l++
                }
            }
        }
    }

    /**
     * Appends an enum-entry value to the owner list.
     */
    override fun x(
        enumClassId: o3.b,
        enumEntryName: o3.e,
    ) {
        (owner as ArrayList<Any?>).add(t3.i(enumClassId, enumEntryName))
    }

    /**
     * The key joins the signature and index, so "foo" with index 2 gives "foo@2". The list is
     * created and stored on first use, so repeated calls for one index share it.
     */
    fun createNestedContext(
        index: Int,
        classId: o3.b,
        source: V2.a_2,
    ): K_2 {
        val signature = owner as h3.o_2
        val indexedSignature = h3.o_2(signature.a + "@" + index)
        val storage = extra as X.a_2
        var annotations = (storage.b_2 as HashMap<Any?, Any?>)[indexedSignature] as MutableList<Any?>?
        if (annotations == null) {
            annotations = ArrayList()
            (storage.b_2 as HashMap<Any?, Any?>).put(indexedSignature, annotations)
        }
        return (storage.a as P0.i).t(classId, source, annotations)
    }

    /**
     * secondary and extra come from storageManager.b, each given a callback that refers back to
     * this holder with selector 0 or 1.
     */
    constructor(storageManager: E3.m, module: Q2.y_2) {
        type = 7
        this.owner = storageManager
        this.primary = module
        secondary = storageManager.b(Q2.A_2(this, 0))
        extra = storageManager.b(Q2.A_2(this, 1))
    }

    /**
     * Keys each class proto by the id k1.a_2.y resolves from its e field. The map gets at least 16
     * slots, and a duplicate id keeps the later proto.
     */
    constructor(proto: j3.G_2, nameResolver: X.a_2, metadataVersion: k3.a_2, classSource: a_2) {
        type = 0
        this.owner = nameResolver
        this.primary = metadataVersion
        secondary = classSource
        val classes: List<*> = proto.j
        val capacity = p2.F_2.E(p2.r_2.A(classes, 10))
        val map = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
        for (item in classes) {
            val classProto = item as j3.k_2
            map.put(k1.a_2.y(nameResolver, classProto.e), item)
        }
        extra = map
    }

    /**
     * Types 6, 8 and 16 set fixed starting slots; type 16 creates the ready, running-async and
     * running-sync deques. Every other code fills three slots from Y1_2.o() and owner from e2_2.b.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            6 -> {
                secondary = ArrayList<Any?>()
                extra = ArrayList<Any?>()
            }
            8 -> {
                owner = null
                primary = ArrayList<Any?>()
                secondary = null
                extra = ""
            }
            16 -> {
                primary = ArrayDeque<Any?>()
                secondary = ArrayDeque<Any?>()
                extra = ArrayDeque<Any?>()
            }
            else -> {
                val empty = e2_2.b
                primary = Y1_2.o()
                secondary = Y1_2.o()
                extra = Y1_2.o()
                owner = empty
            }
        }
    }

    /**
     * The call argument is not stored; only the transmitter, listener, finder and codec are kept.
     */
    constructor(transmitter: q4.i, call: n4.A_2, eventListener: n4.m, finder: q4.d_2, codec: r4.b) {
        type = 17
        this.owner = transmitter
        this.primary = eventListener
        secondary = finder
        this.extra = codec
    }

    /**
     * Throws before primary is created when the registry has no provider for the policy name;
     * otherwise primary is the provider's b applied to the helper.
     */
    constructor(config: g2_2, helper: R0_2) {
        type = 2
        this.extra = config
        this.owner = helper
        val registry = config.b_2 as D1.T_2
        val policyName = config.c as String
        val provider: D1.S_2? = registry.c(policyName)
        secondary = provider
        if (provider == null) {
            throw IllegalStateException(
                "Could not find policy '" + policyName +
                    "'. Make sure its implementation is either registered to LoadBalancerRegistry or included in META-INF/services/io.grpc.LoadBalancerProvider from your jar files.",
            )
        }
        primary = provider.b(helper)
    }

    /**
     * The same storage fills both secondary and extra, and primary starts empty until h() moves it
     * into the storage map.
     */
    constructor(storage: X.a_2, signature: h3.o_2) {
        type = 12
        extra = storage
        secondary = storage
        this.owner = signature
        primary = ArrayList<Any?>()
    }

    /**
     * extra is created last from this holder and the resolver, after the other slots are set.
     */
    constructor(context: c3.a_2, typeParameterResolver: c3.f, lazyValue: Lazy<*>) {
        type = 11
        this.owner = context
        this.primary = typeParameterResolver
        secondary = lazyValue
        extra = F.v_2(this, typeParameterResolver)
    }

    /**
     * The owner list gathers values from M, b0 and x, and h() later reads it.
     */
    constructor(loader: P0.i, name: o3.e, visitor: K_2) {
        type = 14
        primary = loader
        secondary = name
        extra = visitor
        owner = ArrayList<Any?>()
    }

    /**
     * The visitor sits in both primary and owner, so the delegating overrides and h() reach the
     * same object.
     */
    constructor(visitor: K_2, parent: CallDispatchHolder, elements: ArrayList<Any?>) {
        type = 13
        primary = visitor
        secondary = parent
        extra = elements
        owner = visitor
    }

    /**
     * The map of entries keyed by C's result is filled before owner and primary are created from
     * the storage manager with callbacks that receive this holder.
     */
    constructor(classDescriptor: D3.k_2) {
        type = 1
        secondary = classDescriptor
        val entries: List<*> = classDescriptor.e_2.w
        val capacity = p2.F_2.E(p2.r_2.A(entries, 10))
        val map = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
        for (item in entries) {
            val entry = item as j3.v_2
            map.put(k1.a_2.C(classDescriptor.o.b_2, entry.d), item)
        }
        extra = map
        val descriptor = secondary as D3.k_2
        this.owner = descriptor.o.a.a.c(D3.j_2(0, this, descriptor))
        val storageManager: E3.m = (secondary as D3.k_2).o.a.a
        val compute = p_2(this, 1)
        primary = E3.i(storageManager, compute)
    }

    /**
     * owner is a fresh object used only as setResultOnce's lock, and primary is the set whose
     * emptiness decides whether a result is forwarded.
     */
    constructor(container: Y0) {
        type = 4
        extra = container
        owner = Any()
        primary = HashSet<Any?>()
    }
}
