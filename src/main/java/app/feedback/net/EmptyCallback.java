package app.feedback.net;

import i.o;
import i.u.b.l_2;
import i.u.c.h_2;
import i.u.c.i_2;

public final class EmptyCallback extends i_2 implements l_2<FeedbackClient.Response, o> {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    public EmptyCallback() {
        super(1);
    }

    @Override
    public o i(FeedbackClient.Response response) {
        onResponse(response);
        return o.a;
    }

    public final void onResponse(FeedbackClient.Response response) {
        h_2.f(response, "");
    }
}
