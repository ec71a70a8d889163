/*
 * Runnable that hands a JSON object to a JsCallback. Kind 0 only calls deliver. Any other kind
 * then also calls complete on the callback's host.
 */
package app.webview;

import org.json.JSONObject;

public final class JsonCallbackTask implements Runnable {
    public final int kind;
    public final JsCallback owner;
    public final JSONObject json;

    public JsonCallbackTask(JsCallback owner, JSONObject json, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.json = json;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.deliver(this.json);
                return;
            default:
                JSONObject jSONObject = this.json;
                JsCallback jsCallback = this.owner;
                jsCallback.deliver(jSONObject);
                // complete runs after deliver, so the host is finished only once the JSON has been
                // handed over.
                jsCallback.host.complete();
                return;
        }
    }

}
