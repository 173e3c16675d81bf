/*
 * Adds the stored token under "attok" inside the "pii" object that k0.k returns for the JSON root;
 * a JSONException is logged, not thrown.
 */
package f.c.b.b.h.a;

import android.text.TextUtils;

import f.c.b.b.a.a0.b.k0;

import org.json.JSONException;
import org.json.JSONObject;

public final class rc1 implements ob1 {
    public String a;

    public rc1(String attestationToken) {
        this.a = attestationToken;
    }

    @Override
    public final void a(Object json) {
        JSONObject root = (JSONObject) json;
        try {
            JSONObject pii = k0.k(root, "pii");
            // TextUtils.isEmpty is true for null and "", so neither is written.
            if (!TextUtils.isEmpty(this.a)) {
                pii.put("attok", this.a);
            }
        } catch (JSONException e) {
            f.c.b.b.a.a0.b.b1.l("Failed putting attestation token.", e);
        }
    }
}
