package app.callbacks3;

/**
 * The value's type depends on the method called: a must get a u4.q_2.b_2 and c an Exception, or
 * the cast throws.
 */
public final class CompositeCallback implements c2.d_2.a_2, u4.d_2.b_2, g6.e_2.a_2, dc.p_2.b_2 {
    public final Object value;

    public CompositeCallback(Object obj) {
        this.value = obj;
    }

    @Override // u4.d_2.b_2
    public void a(u4.f0_2.a_2 listener) {
        listener.g0(((u4.q_2.b_2) this.value).d.e == 3);
    }

    @Override // g6.e_2.a_2
    public void c(Object listener) {
        Exception exception = (Exception) this.value;
        ((z4.e_2) listener).u(exception);
    }
}
