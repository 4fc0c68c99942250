package com.obnedor.spincoservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.serverURL)).setText(server.url());
        ((EditText) login.findViewById(R.id.uname)).setText(user);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        ((Button) login.findViewById(R.id.login)).performClick();
        settle();
        return login;
    }

    @Test
    public void rightPasswordOpensHome() {
        LoginActivity login = typeAndLogin("ravi", "ravi@123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewHomeTab.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pageno"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        typeAndLogin("ravi", "nope");
        assertEquals("Invalid Username or Password", latestAlertMessage());
    }
}
