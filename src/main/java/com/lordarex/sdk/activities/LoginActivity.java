/*
 * Shows the login form and sends the typed name and password to the server through SdkApiClient.
 * On success it reports the user to SdkController with login type "normal" and the typed password,
 * then closes the screen. On failure it shows the server's message as a toast, reports it too, and
 * leaves the form open for another try. Views are found by name through ResourceUtils, so the
 * layout must define the x_name, x_password and x_login ids.
 */
package com.lordarex.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.*;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.*;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.x_activity_login"));
        EditText name = findViewById(ResourceUtils.getResourceID(this, "R.id.x_name"));
        EditText password = findViewById(ResourceUtils.getResourceID(this, "R.id.x_password"));
        findViewById(ResourceUtils.getResourceID(this, "R.id.x_login")).setOnClickListener(v -> {
            // The password is captured at click time, so the same value still reaches
            // onLoginSuccess when the answer arrives later on the main thread.
            String pwd = password.getText().toString();
            SdkApiClient.getInstance().login(name.getText().toString(), pwd, new ILoginListener() {

                @Override
                public void onSuccess(String userId, String token, String secrete, long expires) {
                    SdkController.getInstance().onLoginSuccess(userId, "normal", token, pwd, secrete, expires);
                    finish();
                }

                @Override
                public void onFailed(int code, String msg) {
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    SdkController.getInstance().onLoginFailed(code, msg);
                }
            });
        });
    }
}
