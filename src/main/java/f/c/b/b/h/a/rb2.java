/*
 * Stores unknown-field data for messages: values are written into an sb2 set under tags built from
 * the field number and a wire type, and m82 messages carry their set in zziou. Depending on the
 * method, the Object argument is either the m82 message or the sb2 set itself, as the casts show.
 */
package f.c.b.b.h.a;

public final class rb2 extends pb2 {
    public static void t(Object message, sb2 unknownFields) {
        ((m82) message).zziou = unknownFields;
    }

    // A tag is the field number shifted above a three-bit wire type.
    @Override
    public final void a(Object message, int fieldNumber, long value) {
        ((sb2) message).k(fieldNumber << 3, value);
    }

    /**
     * Wire type 2 with a d72 value; field 4 gives tag (4 << 3) | 2 = 34.
     */
    @Override
    public final void b(Object message, int fieldNumber, d72 value) {
        ((sb2) message).k((fieldNumber << 3) | 2, value);
    }

    /**
     * Wire type 3; the value must itself be an sb2, and field 2 gives tag 19.
     */
    @Override
    public final void c(Object message, int fieldNumber, Object value) {
        ((sb2) message).k((fieldNumber << 3) | 3, (sb2) value);
    }

    @Override
    public final void d(Object message, nc2 reader) throws w72.a {
        ((sb2) message).e(reader);
    }

    @Override
    public final boolean e(qa2 qa2) {
        // Always false, whatever the argument.
        return false;
    }

    @Override
    public final void g(Object message) {
        ((m82) message).zziou.f();
    }

    @Override
    public final Object h(Object message) {
        sb2 unknownFields = (sb2) message;
        unknownFields.f();
        return unknownFields;
    }

    @Override
    public final int i(Object message) {
        return ((sb2) message).g();
    }

    @Override
    public final Object j(Object message) {
        return ((m82) message).zziou;
    }

    /**
     * If the message still holds the instance from sb2.h(), a fresh set from sb2.i() is stored
     * first, so later writes land in the message's own set rather than in the h() instance.
     */
    @Override
    public final Object k(Object message) {
        sb2 unknownFields = ((m82) message).zziou;
        if (unknownFields == sb2.h()) {
            unknownFields = sb2.i();
            t(message, unknownFields);
        }
        return unknownFields;
    }

    /**
     * Wire type 1 with a long; field 3 gives tag 25.
     */
    @Override
    public final void l(Object message, int fieldNumber, long value) {
        ((sb2) message).k((fieldNumber << 3) | 1, value);
    }

    @Override
    public final int m(Object message) {
        return ((sb2) message).j();
    }

    @Override
    public final Object n() {
        return sb2.i();
    }

    /**
     * Wire type 5 with an int; field 1 gives tag 13.
     */
    @Override
    public final void o(Object message, int fieldNumber, int value) {
        ((sb2) message).k((fieldNumber << 3) | 5, value);
    }

    @Override
    public final void p(Object message, nc2 reader) throws w72.a {
        ((sb2) message).b(reader);
    }

    @Override
    public final void q(Object message, Object value) {
        t(message, (sb2) value);
    }

    @Override
    public final void r(Object message, Object value) {
        t(message, (sb2) value);
    }

    /**
     * Merging with a set equal to sb2.h() returns the first set unchanged; otherwise sb2.a builds
     * the result from both.
     */
    @Override
    public final Object s(Object message, Object value) {
        sb2 unknownFields = (sb2) message;
        sb2 otherFields = (sb2) value;
        if (otherFields.equals(sb2.h())) {
            return unknownFields;
        }
        return sb2.a(unknownFields, otherFields);
    }
}
