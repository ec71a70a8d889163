// Stand-in for the SendBird chat module's channel screen (the chat SDK is not in this build). It is
// started by class name with the channel URL in "KEY_CHANNEL_URL" (DispatchRunnable 24); without
// the SDK it cannot open the channel, so it says so and closes.
package com.evrodex.feature_send_bird;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class SendBirdChannelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Chat is not available in this build", Toast.LENGTH_SHORT).show();
        finish();
    }
}
