package kotlinx.serialization.json;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The app's do-nothing callback (named b by the shrinker), used where a caller needs a callback
 * but has nothing to do; the number only told the shrinker's merged cases apart.
 */
public final class b implements Function0<Unit>, Function1<Object, Unit> {
    public final int kind;

    public b(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }

    @Override
    public Unit invoke(Object value) {
        return Unit.INSTANCE;
    }
}
