// Kept out of the build (app/dispatch/**): the first commit's file with its library-internal parts; the app part that is built lives in proto/util/GameUtils.kt.
package proto.util

import app.annotations.Annotations
import app.annotations.CompositeAnnotations
import app.cancellation.CancellableOperation
import app.collections.ExtensionLookup
import app.collections.ListBuilder
import app.context.EmptyContext
import app.continuations.CoroutineBlock
import app.continuations.InterceptableContinuation
import app.descriptors.ContainerDescriptor
import app.descriptors.DescriptorVisibility
import app.descriptors.ScopeOwner
import app.descriptors.Visibility
import app.descriptors.VisibilityWrappers
import app.draws.DrawResult
import app.executors.DirectExecutor
import app.format.DirectiveFormat
import app.format.Format
import app.format.FormatBuilder
import app.gamedata.GameData
import app.jvm.JvmExtensions
import app.jvm.PropertySignature
import app.jvmsig.FieldSignatures
import app.listeners.ResumeOnComplete
import app.lookup.LookupLocation
import app.lookup.LookupTracker
import app.members.ParameterHolder
import app.metadata.NameResolver
import app.metadata.Requirements
import app.names.ClassId
import app.names.Name
import app.nodes.EmptyEntry
import app.nodes.Entry
import app.owners.TypeParameterOwner
import app.packages.PackageFragment
import app.packages.TypeTable
import app.proto.PropertyMessage
import app.proto.RequirementTable
import app.resolution.ContextInitializer
import app.resolution.ResolverContext
import app.results.ResultFailure
import app.sets.EntrySet
import app.signatures.MemberSignature
import app.sorting.DozenComparator
import app.specialdates.SpecialDate
import app.starters.ContextBlock
import app.starters.ContextStarter
import app.starters.PlainBlock
import app.starters.PlainStarter
import app.time.CalendarDuration
import app.time.CalendarField
import app.time.CalendarZone
import app.typeparams.ResolverComponents
import app.typeparams.ScopedTypeParameterResolver
import app.typeparams.TypeParameterResolver
import app.visibility.VisibilityTable
import app.zones.CachingZone
import app.zones.FixedOffsetZone
import app.zones.TransitionZone

import com.google.android.gms.tasks.Task

import java.io.DataInput
import java.io.IOException
import java.math.RoundingMode
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation

abstract class GameUtils {

    companion object {

        @JvmStatic
        fun sortedDozens(game: GameData): List<Int>? {
            // Null or empty dozens are returned as they are; otherwise sortedWith builds a new
            // sorted list and leaves the game's own list unchanged.
            var dozens1: List<Int>? = game.dozens1
            if (dozens1 != null && !dozens1.isEmpty()) {
                dozens1 = dozens1.sortedWith(DozenComparator(2))
            }
            return dozens1
        }

        @JvmStatic
        fun nameAt(nameResolver: NameResolver, index: Int): Name {
            // Looks up the string at index in the resolver's table and turns it into a Name.
            return Name.fromString(nameResolver.getString(index))
        }

        @JvmStatic
        fun memberSignature(
            proto: PropertyMessage,
            nameResolver: NameResolver,
            typeTable: TypeTable,
            forField: Boolean = false,
            forSyntheticMethod: Boolean = false,
            strict: Boolean = true
        ): MemberSignature? {
            // Without the property-signature extension on the proto, the result is null whatever
            // the flags say.
            val signature = ExtensionLookup.extensionOrNull(proto, JvmExtensions.propertySignature) as PropertySignature?
            if (signature != null) {
                // forField wins over forSyntheticMethod: when a field is asked for but no field
                // signature is found, null is returned without trying the synthetic method, and
                // strict is passed only to the field lookup.
                if (forField) {
                    val fieldSignature = FieldSignatures.fieldSignature(proto, nameResolver, typeTable, strict)
                    if (fieldSignature != null) {
                        return kotlin.jvm.internal.A_2.y(fieldSignature)
                    }
                } else if (forSyntheticMethod && (signature.bitField and 2) == 2) {
                    // Reached only when bit 2 of bitField is set; for example bitField 3 gives 3
                    // and 2 = 2. The signature text is the resolved name followed by the resolved
                    // descriptor.
                    val syntheticMethod = signature.syntheticMethod
                    val name = nameResolver.getString(syntheticMethod.name)
                    val desc = nameResolver.getString(syntheticMethod.desc)
                    return MemberSignature(name + desc)
                }
            }
            // This is also the result when neither flag is set.
            return null
        }

        @JvmStatic
        fun specialDate(draw: DrawResult): SpecialDate? {
            // A null id returns null without searching; otherwise SpecialDate.all is scanned in
            // order and the first entry with an equal id wins, so a later duplicate id is never
            // returned.
            val specialDateId = draw.specialDateId
            if (specialDateId != null) {
                for (specialDate in SpecialDate.all) {
                    if (specialDateId == specialDate.id) {
                        return specialDate
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun specialDateName(draw: DrawResult): String? {
            // The draw's own name wins unless it is null or blank, so a name of only spaces falls
            // back to the matched SpecialDate's displayName, and to null when the id matches
            // nothing.
            val specialDateName = draw.specialDateName
            if (specialDateName != null && !specialDateName.isBlank()) {
                return draw.specialDateName
            }
            val specialDate = specialDate(draw)
            if (specialDate != null) {
                return specialDate.displayName
            }
            return null
        }

        @JvmStatic
        fun intercepted(continuation: Continuation<Any?>): Continuation<Any?> {
            // Any other continuation, or an interceptable one whose intercepted() gives null, is
            // returned as it is.
            val interceptable = continuation as? InterceptableContinuation
            if (interceptable != null) {
                val intercepted = interceptable.intercepted()
                if (intercepted != null) {
                    return intercepted
                }
            }
            return continuation
        }

        /**
         * Collects the non-null entries of [list], leaving out the shared empty entry.
         */
        @JvmStatic
        fun filterEntries(list: ArrayList<*>): EntrySet {
            val set = EntrySet()
            for (item in list) {
                // Each element is cast to Entry, so a non-Entry element throws ClassCastException;
                // the empty entry is skipped by identity, so an equal but distinct entry is still
                // added.
                val entry = item as Entry?
                if (entry != null && entry !== EmptyEntry.instance) {
                    set.add(entry)
                }
            }
            return set
        }

        @JvmStatic
        fun exactLog2(x: Int): Int {
            // The mode is fixed, so input that is not a power of two, such as 6, throws
            // ArithmeticException instead of being rounded.
            val mode = RoundingMode.UNNECESSARY
            if (x <= 0) {
                throw IllegalArgumentException("x ($x) must be > 0")
            }
            when (mode) {
                RoundingMode.UNNECESSARY -> {
                    // x has to be a power of two
                    if (((if (x > 0) 1 else 0) and (if (((x - 1) and x) != 0) 0 else 1)) == 0) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                }
                RoundingMode.DOWN, RoundingMode.FLOOR -> {
                }
                RoundingMode.UP, RoundingMode.CEILING -> return 32 - Integer.numberOfLeadingZeros(x - 1)
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val leadingZeros = Integer.numberOfLeadingZeros(x)
                    return 31 - leadingZeros + (((-1257966797 ushr leadingZeros) - x) ushr 31)
                }
                else -> throw AssertionError()
            }
            // For a power of two the exponent is 31 minus the leading zeros: x = 8 has 28 leading
            // zeros, giving 3, and x = 1 gives 0.
            return 31 - Integer.numberOfLeadingZeros(x)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readZone(input: DataInput, id: String): CalendarZone {
            // The first byte selects the encoding: 67 reads a transition zone wrapped in a
            // CachingZone, 70 a fixed-offset zone and 80 a bare transition zone; any other byte
            // throws IOException.
            val readUnsignedByte = input.readUnsignedByte()
            if (readUnsignedByte != 67) {
                if (readUnsignedByte != 70) {
                    if (readUnsignedByte != 80) {
                        throw IOException("Invalid encoding")
                    }
                    return TransitionZone.readFrom(input, id)
                }
                // The fields are read in order: the name key, then the wall offset and the
                // standard offset, each in the readMillis encoding and narrowed to Int.
                val nameKey = input.readUTF()
                val wallOffset = readMillis(input).toInt()
                val standardOffset = readMillis(input).toInt()
                val fixedZone = FixedOffsetZone(wallOffset, standardOffset, id, nameKey)
                val utc: CalendarZone = CalendarZone.utc
                // A fixed zone equal to UTC is replaced by the shared utc instance, so callers get
                // that one object for it.
                if (fixedZone == utc) {
                    return utc
                }
                return fixedZone
            }
            val zone = TransitionZone.readFrom(input, id)
            return CachingZone(zone)
        }

        /**
         * Reads a variable-length time value; the top two bits of the first byte select
         * the encoding and its unit (half hours, minutes, seconds or raw milliseconds).
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readMillis(input: DataInput): Long {
            val readUnsignedByte = input.readUnsignedByte()
            // The top two bits pick the kind: 0 is a one-byte count of half hours, 1 a four-byte
            // count of minutes, 2 a five-byte count of seconds, and 3 a raw eight-byte millisecond
            // long after the tag byte.
            val kind = readUnsignedByte shr 6
            val value: Long
            val unit: Long
            if (kind != 1) {
                if (kind != 2) {
                    if (kind == 3) {
                        // The tag byte's remaining six bits are ignored in this case.
                        return input.readLong()
                    }
                    // Shifting left then right by 26 sign-extends the low six bits into -32..31:
                    // byte 0x02 yields 2 * 1800000 = 3600000 ms, and byte 0x3F yields -1, which is
                    // minus thirty minutes.
                    value = (readUnsignedByte shl 26 shr 26).toLong()
                    unit = 1800000L
                } else {
                    // The first byte's low six bits, sign-extended, are placed from bit 32 up, and
                    // the four following bytes are ORed in below them, most significant first.
                    value = (readUnsignedByte.toLong() shl 58 shr 26) or
                        (input.readUnsignedByte() shl 24).toLong() or
                        (input.readUnsignedByte() shl 16).toLong() or
                        (input.readUnsignedByte() shl 8).toLong() or
                        input.readUnsignedByte().toLong()
                    unit = 1000L
                }
            } else {
                // The low six bits, sign-extended, land in bits 24 and up, and the next three
                // bytes fill the lower 24 bits; a first byte 0x40 followed by 0, 0, 60 is 60
                // minutes, which is 3600000 ms.
                val high = (readUnsignedByte shl 26 shr 2) or (input.readUnsignedByte() shl 16) or (input.readUnsignedByte() shl 8)
                value = (input.readUnsignedByte() or high).toLong()
                unit = 60000L
            }
            return value * unit
        }

        @JvmStatic
        fun rangeEquals(array: Array<Any?>, offset: Int, length: Int, list: List<*>): Boolean {
            // Elements are compared with equals against array positions offset until offset +
            // length. A size mismatch returns false at once, length 0 with an empty list returns
            // true, and a range past the array's end throws ArrayIndexOutOfBoundsException.
            if (length == list.size) {
                for (i in 0 until length) {
                    if (array[offset + i] != list[i]) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun recordPackageLookup(tracker: LookupTracker, from: LookupLocation, scopeOwner: ScopeOwner, name: Name) {
            // Only resolves the package name and the looked-up name; nothing is recorded.
            val packageFqName = (scopeOwner as PackageFragment).fqName.unsafe.text
            name.asString()
        }

        @JvmStatic
        fun rangeToString(array: Array<Any?>, offset: Int, length: Int, owner: ListBuilder): String {
            // The capacity is a guess of three characters per element plus the brackets; the
            // builder grows if more room is needed.
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    builder.append(", ")
                }
                val element = array[offset + i]
                // An element that is the owner list itself, by identity, prints as a marker
                // instead of recursing into its own toString, so [a, owner] gives "[a, (this
                // Collection)]"; a null element prints null.
                if (element === owner) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
            }
            return builder.append("]").toString()
        }

        @JvmStatic
        fun clearRange(fromIndex: Int, toIndex: Int, array: Array<Any?>) {
            // Nulls the half-open range fromIndex until toIndex so the array no longer holds those
            // references; fromIndex >= toIndex changes nothing.
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }

        @JvmStatic
        fun awaitTask(task: Task<*>, continuation: InterceptableContinuation): Any? {
            // For a finished task the exception is checked first, so a failed task throws it even
            // if it is also cancelled; a cancelled task without an exception throws
            // CancellationException, and otherwise the task's result is returned.
            if (task.isComplete) {
                val exception = task.exception
                if (exception != null) {
                    throw exception
                }
                if (task.isCanceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                return task.result
            }
            // For an unfinished task the operation wraps the intercepted continuation, and its
            // cancellability is set up before the completion listener is attached; whatever
            // getResult gives is returned to the caller.
            val operation = CancellableOperation(1, intercepted(continuation))
            operation.initCancellability()
            task.addOnCompleteListener(DirectExecutor.instance, ResumeOnComplete(operation, 3))
            return operation.getResult()
        }

        @JvmStatic
        fun throwOnFailure(value: Any?) {
            // Any value that is not a ResultFailure passes through untouched; a failure rethrows
            // its stored exception.
            if (value is ResultFailure) {
                throw value.exception
            }
        }

        @JvmStatic
        fun childContext(
            context: ResolverContext,
            container: ContainerDescriptor,
            typeParameterOwner: TypeParameterOwner? = null
        ): ResolverContext {
            // The lazy value uses NONE mode, so it is computed on first read without locking; the
            // child shares the parent's components.
            val lazy = lazy(LazyThreadSafetyMode.NONE, ContextInitializer(15, context, container))
            val components = context.components as ResolverComponents
            // A given owner gets a resolver scoped to the container and owner, and without one the
            // parent's resolver is reused; each cast throws ClassCastException if the parent holds
            // another type.
            val typeParameterResolver = if (typeParameterOwner != null) {
                ScopedTypeParameterResolver(context, container, typeParameterOwner, 0)
            } else {
                context.typeParameterResolver as TypeParameterResolver
            }
            return ResolverContext(components, typeParameterResolver, lazy)
        }

        @JvmStatic
        fun descriptorVisibility(visibility: Visibility): DescriptorVisibility {
            // Visibilities found in the table map directly and any other is wrapped, so the result
            // is never null.
            val mapped = VisibilityTable.mapping[visibility] as DescriptorVisibility?
            if (mapped == null) {
                return VisibilityWrappers.wrap(visibility)
            }
            return mapped
        }

        @JvmStatic
        fun loadClassOrNull(loader: ClassLoader?, fqName: String): Class<*>? {
            return try {
                // initialize is false, so the class's static initializers do not run here; only
                // ClassNotFoundException becomes null, while other errors such as LinkageError
                // propagate.
                Class.forName(fqName, false, loader)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        @JvmStatic
        fun composeAnnotations(first: Annotations, second: Annotations): Annotations {
            // An empty side is dropped so no composite is built for it; when both are non-empty
            // the composite keeps first before second.
            if (first.isEmpty()) {
                return second
            }
            if (second.isEmpty()) {
                return first
            }
            return CompositeAnnotations(arrayOf(first, second))
        }

        /**
         * Adds [collection] to [target], in place when [target] is already a [LinkedHashSet].
         */
        @JvmStatic
        fun <T> mergeCollections(target: Collection<T>?, collection: Collection<T>): Collection<T>? {
            // The cases run in order: an empty collection returns target, even when it is null; a
            // null target returns collection itself, not a copy; a LinkedHashSet target is changed
            // in place, so the caller's set sees the additions.
            if (collection.isEmpty()) {
                return target
            }
            if (target == null) {
                return collection
            }
            if (target is LinkedHashSet<*>) {
                @Suppress("UNCHECKED_CAST")
                (target as LinkedHashSet<T>).addAll(collection)
                return target
            }
            // Any other target is copied into a new insertion-ordered set that drops duplicates:
            // target [1, 2] and collection [2, 3] give {1, 2, 3}.
            val merged = LinkedHashSet(target)
            merged.addAll(collection)
            return merged
        }

        @JvmStatic
        fun withAdditionalAnnotations(context: ResolverContext, additionalAnnotations: Annotations): ResolverContext {
            // With no extra annotations the same context object comes back; otherwise a child with
            // the same components and type-parameter resolver gets a fresh lazily computed value.
            if (additionalAnnotations.isEmpty()) {
                return context
            }
            val lazy = lazy(LazyThreadSafetyMode.NONE, ContextInitializer(16, context, additionalAnnotations))
            val components = context.components as ResolverComponents
            val typeParameterResolver = context.typeParameterResolver as TypeParameterResolver
            return ResolverContext(components, typeParameterResolver, lazy)
        }

        @JvmStatic
        fun requirementsOf(table: RequirementTable): Requirements {
            // An empty table returns the shared Requirements.empty instead of a new object.
            if (table.requirementList.size == 0) {
                return Requirements.empty
            }
            return Requirements(table.requirementList)
        }

        @JvmStatic
        fun createCoroutine(
            receiver: Continuation<Any?>,
            completion: Continuation<Any?>,
            block: Function2<Any?, Any?, Any?>
        ): Continuation<*> {
            // A block that can create its own coroutine does so; other blocks are wrapped, with
            // the starter chosen by whether the completion's context is the empty context,
            // compared by identity.
            if (block is CoroutineBlock) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            if (context === EmptyContext.instance) {
                return PlainStarter(completion, receiver, block)
            }
            return ContextStarter(completion, context, block, receiver)
        }

        @JvmStatic
        fun createFailure(exception: Throwable): ResultFailure {
            return ResultFailure(exception)
        }

        @JvmStatic
        fun appendDirectives(builder: FormatBuilder, format: Format) {
            // Only a DirectiveFormat adds anything; every other format leaves the builder
            // unchanged.
            if (format is DirectiveFormat) {
                builder.appendDirective(format.directive)
            }
        }

        @JvmStatic
        fun invokeWithContinuation(block: Function2<*, *, *>, receiver: Any?, continuation: Continuation<Any?>): Any? {
            val context = continuation.context
            // The continuation is wrapped using the same empty-context test as in createCoroutine,
            // then passed as the block's second argument; because of the unchecked cast, a block
            // with other parameter types fails only when it is invoked.
            val wrapped: CoroutineBlock = if (context === EmptyContext.instance) {
                PlainBlock(continuation)
            } else {
                ContextBlock(continuation, context)
            }
            @Suppress("UNCHECKED_CAST")
            return (block as Function2<Any?, Any?, Any?>).invoke(receiver, wrapped)
        }

        @JvmStatic
        fun divideCeiling(p: Int, q: Int): Int {
            // The mode is fixed to CEILING, so the result is the quotient rounded toward positive
            // infinity.
            val mode = RoundingMode.CEILING
            if (q == 0) {
                throw ArithmeticException("/ by zero")
            }
            // Kotlin's / truncates toward zero, so a nonzero remainder means the exact quotient
            // lies between div and div plus its sign.
            val div = p / q
            val rem = p - q * div
            if (rem != 0) {
                // +1 or -1, the sign of the exact quotient
                val signum = ((p xor q) shr 31) or 1
                when (mode) {
                    RoundingMode.UNNECESSARY -> {
                        if (rem != 0) {
                            throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                        }
                        return div
                    }
                    RoundingMode.DOWN -> return div
                    RoundingMode.FLOOR -> if (signum >= 0) {
                        return div
                    }
                    RoundingMode.UP -> {
                    }
                    // A negative quotient was already rounded up by truncation: p = -7, q = 2
                    // gives div -3, rem -1 and signum -1, so -3 is returned.
                    RoundingMode.CEILING -> if (signum <= 0) {
                        return div
                    }
                    RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                        val absRem = Math.abs(rem)
                        val cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem)
                        if (cmpRemToHalfDivisor == 0) {
                            return div
                        }
                        if (cmpRemToHalfDivisor <= 0) {
                            return div
                        }
                    }
                    else -> throw AssertionError()
                }
                // A positive quotient steps up by one: p = 7, q = 2 gives div 3, rem 1 and signum
                // 1, so 4 is returned.
                return div + signum
            }
            // An exact division returns div unchanged; for example 6 / 3 gives 2.
            return div
        }

        @JvmStatic
        fun parameterCount(holder: ParameterHolder): Int {
            return holder.parameters().size
        }

        @JvmStatic
        fun classIdAt(nameResolver: NameResolver, index: Int): ClassId {
            // The qualified name and the local-class flag at the same index together build the
            // ClassId.
            return ClassIdFactory.create(nameResolver.getQualifiedName(index), nameResolver.isLocalClassName(index))
        }
    }

    /**
     * Subclasses supply the calendar: the date-to-millis conversion, the zone, each field and
     * duration, and the withUTC and withZone variants, which return a GameUtils.
     */
    abstract fun getDateTimeMillis(year: Int, monthOfYear: Int, dayOfMonth: Int, millisOfDay: Int): Long

    abstract fun getZone(): CalendarZone

    abstract fun halfdayOfDay(): CalendarField

    abstract fun halfdays(): CalendarDuration

    abstract fun hourOfDay(): CalendarField

    abstract fun hourOfHalfday(): CalendarField

    abstract fun hours(): CalendarDuration

    abstract fun millis(): CalendarDuration

    abstract fun millisOfDay(): CalendarField

    abstract fun millisOfSecond(): CalendarField

    abstract fun minuteOfDay(): CalendarField

    abstract fun minuteOfHour(): CalendarField

    abstract fun minutes(): CalendarDuration

    abstract fun monthOfYear(): CalendarField

    abstract fun months(): CalendarDuration

    abstract fun calendarName(): String

    abstract fun secondOfDay(): CalendarField

    abstract fun secondOfMinute(): CalendarField

    abstract fun centuries(): CalendarDuration

    abstract fun seconds(): CalendarDuration

    abstract fun centuryOfEra(): CalendarField

    abstract fun clockhourOfDay(): CalendarField

    abstract fun clockhourOfHalfday(): CalendarField

    abstract fun weekOfWeekyear(): CalendarField

    abstract fun weeks(): CalendarDuration

    abstract fun weekyear(): CalendarField

    abstract fun weekyearOfCentury(): CalendarField

    abstract fun weekyears(): CalendarDuration

    abstract fun withUTC(): GameUtils

    abstract fun withZone(zone: CalendarZone): GameUtils

    abstract fun dayOfMonth(): CalendarField

    abstract fun year(): CalendarField

    abstract fun dayOfWeek(): CalendarField

    abstract fun yearOfCentury(): CalendarField

    abstract fun dayOfYear(): CalendarField

    abstract fun yearOfEra(): CalendarField

    abstract fun days(): CalendarDuration

    abstract fun years(): CalendarDuration

    abstract fun era(): CalendarField

    abstract fun eras(): CalendarDuration

    abstract fun toMillis(value: Int): Long
}
