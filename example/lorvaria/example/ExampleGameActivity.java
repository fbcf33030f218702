/*
 * Runs a sample game screen: a vertical column of buttons, labelled pay, bind phone, unbind phone,
 * floating button, log out, report role and exit, that call the SDK's game-facing methods and the
 * channel adapter, with each listener and notifier result printed through log. onCreate builds the
 * buttons first and then registers the five QuickSDK notifiers. It writes app_id and app_key into
 * AppConfig and only then inits the adapter and logs in. Each button carries its label as a tag,
 * which is how ExampleGameRun finds and taps it.
 */
package lorvaria.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youxigou.SdkAdapter;
import com.quicksdk.apiadapter.youxigou.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

import lorvaria.sdk.listen.OnLoggingOutListener;
import lorvaria.sdk.listen.OnPayListener;
import lorvaria.sdk.manager.GDsdk;

/**
 * The example game. It plays the game's part and, for the channel adapter, QuickSDK's part: it
 * fills the channel's config, inits the adapter and logs in through it, and offers the game's own
 * calls on buttons. Every notifier and listener call is printed.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Writes to standard output with a [game] prefix, so under Robolectric these lines interleave,
     * in call order, with the runner's [screen], [tap] and [server] lines.
     */
    static void log(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role id, role name, level, zone id and zone name here are the same values
                // the report role button sends, so both calls describe one role.
                GDsdk.pay("gems-60", 6, "role-1", "60 gems", "a pack of 60 gems", "Hero", "12", "zone-1", "Zone One", new OnPayListener() {
                    @Override
                    public void paySuccess(String orderId) {
                        // Both listener methods only log; whichever of paySuccess or payError
                        // arrives is the game's whole view of the outcome.
                        log("pay listener: paySuccess " + orderId);
                    }

                    @Override
                    public void payError(int code, String msg) {
                        log("pay listener: payError " + code + " " + msg);
                    }
                });
            }
        });
        addButton(layout, "bind phone", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDsdk.binder();
            }
        });
        addButton(layout, "unbind phone", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDsdk.cancleBinder();
            }
        });
        addButton(layout, "floating button", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDsdk.showFloatingView(ExampleGameActivity.this);
            }
        });
        addButton(layout, "log out", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GDsdk.LoggingOut(new OnLoggingOutListener() {
                    @Override
                    public void onLoggingOut() {
                        log("logout listener: onLoggingOut");
                    }
                });
            }
        });
        addButton(layout, "report role", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the same seven fields that CheckGameRoleInfo exposes getters for: id, name,
                // level, server id, server name, VIP level and creation time.
                GameRoleInfo role = new GameRoleInfo();
                role.setGameRoleID("role-1");
                role.setGameRoleName("Hero");
                role.setGameRoleLevel("12");
                role.setServerID("zone-1");
                role.setServerName("Zone One");
                role.setVipLevel("1");
                // The creation time is whole seconds as text, by integer division: 1234567 ms
                // becomes "1234".
                role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
                UserAdapter.getInstance().setGameRoleInfo(ExampleGameActivity.this, role, false);
            }
        });
        addButton(layout, "exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit goes through the adapter rather than GDsdk; ExampleGameRun checks for an
                // AlertDialog afterwards and taps exit_game only if one is showing.
                SdkAdapter.getInstance().exit(ExampleGameActivity.this);
            }
        });
        setContentView(layout);

        // QuickSDK's part: the notifiers, the channel's config, then init and login.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                log("init notifier: onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                log("init notifier: onFailed " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Prints the uid, user name and token that login delivered, which is how a run
                // shows which account came back.
                log("login notifier: onSuccess uid=" + userInfo.getUID() + " name=" + userInfo.getUserName() + " token=" + userInfo.getToken());
            }

            @Override
            public void onCancel() {
                log("login notifier: onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                log("login notifier: onFailed " + message);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                log("logout notifier: onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                log("logout notifier: onFailed " + message);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                log("switch-account notifier: onSuccess uid=" + userInfo.getUID());
            }

            @Override
            public void onCancel() {
                log("switch-account notifier: onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                log("switch-account notifier: onFailed " + message);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                log("exit notifier: onSuccess");
            }

            @Override
            public void onFailed(String message, String trace) {
                log("exit notifier: onFailed " + message);
            }
        });
        // The channel config is written before init. Init and login come last, so the notifiers
        // above are already registered by the time either of them reports.
        AppConfig.getInstance().setConfigValue("app_id", "1001");
        AppConfig.getInstance().setConfigValue("app_key", "example-key");
        SdkAdapter.getInstance().init(this);
        UserAdapter.getInstance().login(this);
    }

    /**
     * Buttons made in code have no resource id, so each one is tagged with its label;
     * ExampleGameRun's view() falls back to findViewWithTag and finds them by that text.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
