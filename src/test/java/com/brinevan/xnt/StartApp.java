package com.brinevan.xnt;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brinevan.xnt.ui.comment.LoginActivity;
import com.brinevan.xnt.ui.comment.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (build/start.sh): starts the app as a phone would and prints each screen it
 * reaches. With -Dstart.mobile and -Dstart.password it logs in on the login screen, then launches
 * again, when the stored login takes it straight to the main screen. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        System.out.println("stand-in backend: " + phone.server.getBaseUrl());
        try {
            show(phone.launch());
            phone.fade();
            phone.grantPermissions();
            Activity screen = show(phone.awaitNext());
            if (screen instanceof WelcomeActivity) {
                ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
                phone.click(R.id.begin_user);
                screen = show(phone.follow());
            }
            String mobile = System.getProperty("start.mobile");
            if (screen instanceof LoginActivity && mobile != null) {
                final Activity login = screen;
                phone.type(R.id.tel_edit, mobile);
                TextView identity = login.findViewById(R.id.select_identity_txt);
                phone.await(() -> identity.getText().length() > 0
                        || login.getFragmentManager().findFragmentByTag("LoginActivity") != null);
                if (identity.getText().length() == 0) {
                    // several identities: the chooser is open; take the first
                    android.app.DialogFragment chooser = phone.awaitDialog("LoginActivity");
                    String first = Phone.texts(chooser.getDialog().getWindow().getDecorView()).get(0);
                    System.out.println("identities: " + Phone.texts(chooser.getDialog().getWindow().getDecorView()));
                    phone.clickText(chooser.getDialog().getWindow().getDecorView(), first);
                }
                phone.type(R.id.password_edit, System.getProperty("start.password", ""));
                phone.click(R.id.login_btn);
                show(phone.awaitNext());

                System.out.println("-- launching again, with the stored login --");
                show(phone.launch());
                phone.fade();
                show(phone.awaitNext());
            }
        } finally {
            phone.shutDown();
        }
    }

    private static Activity show(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + Phone.texts(screen));
        return screen;
    }
}
