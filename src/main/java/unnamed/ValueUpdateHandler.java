package unnamed;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ValueUpdateHandler extends lt0 implements bk0 {
    public o4 state;
    public ha0 updateFunction;
    public x31 layoutOption;
    public boolean lookaheadDone;

    @Override
    public final void E0() {
        this.lookaheadDone = false;
    }

    @Override
    public final xr0 d(yr0 yr0Var, rr0 rr0Var, long j) {
        b81 e = rr0Var.e(j);
        // The update runs on every non-lookahead pass, and during lookahead only until one
        // lookahead pass has completed.
        if (!yr0Var.s() || !this.lookaheadDone) {
            int width = e.f;
            // Width goes in the high 32 bits and height in the low; 100×50 packs to
            // 0x0000006400000032.
            long size = e.g & 0xffffffffL | (long) width << 32;
            Pair<?, ?> pair = (Pair<?, ?>) this.updateFunction.f(new tg0(size), new nr(j));
            o4 o4Var = this.state;
            fr0 fr0Var = (fr0) pair.getFirst();
            Object obj = pair.getSecond();
            if (!EqualityAndSpringStatics.areEqual(o4Var.d(), fr0Var)) {
                o4Var.l.setValue(fr0Var);
                iw0 mutex = o4Var.e.mutex;
                boolean locked = mutex.e();
                // When mutex.e() returns true, the update runs under it and the finally releases
                // it; otherwise o4Var.h(obj) runs instead.
                if (locked) {
                    try {
                        l4 offset = o4Var.m;
                        float d = o4Var.d().d(obj);
                        if (!Float.isNaN(d)) {
                            l4.a(offset, d);
                            o4Var.h(null);
                        }
                        o4Var.g(obj);
                    } finally {
                        mutex.f(null);
                    }
                }
                if (!locked) {
                    o4Var.h(obj);
                }
            }
        }
        // This latches true after a lookahead pass; E0 clears it.
        this.lookaheadDone = yr0Var.s() || this.lookaheadDone;
        int width = e.f;
        int height = e.g;
        xa placement = new xa(yr0Var, this, e, (byte) 8);
        return yr0Var.h0(width, height, MapsKt.emptyMap(), placement);
    }
}
