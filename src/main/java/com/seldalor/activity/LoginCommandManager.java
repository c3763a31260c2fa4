package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;

import com.seltanor.common.log.DebugLog;
import com.seldalor.user.login.view.LoginDialogActivity;

import de.greenrobot.event.EventBus;

/**
 * This class will be used in the Activity that need login to accomplish target. If the user already login, execute the target directly;
 * if else, after user login successful, then execute the target automatically.
 */
public class LoginCommandManager {

    private static final String TAG = LoginCommandManager.class.getSimpleName();

    private static LoginCommandManager instance;

    private CommandCache cache = new CommandCache();

    /**
     * Returns the lazily created singleton. Registering it with EventBus on
     * creation is what lets the login success and cancel events reach it.
     */
    public static LoginCommandManager getInstance() {
        if (instance == null) {
            synchronized (LoginCommandManager.class) {
                if (instance == null) {
                    instance = new LoginCommandManager();
                    EventBus.getDefault().register(instance);
                }
            }
        }
        return instance;
    }


    public void commitCommand(Context context, LoginCommand command) {
        DebugLog.i(TAG, "commitCommand()");
        // Runs the command now when logged in. Otherwise it keeps the command and opens the login
        // dialog. With a null context nothing is cached and the command is dropped.
        if (PageHelper.isLogin()) {
            command.execute();
        } else {
            if (context != null) {
                cache.cacheCommand(command);
                Intent intent = new Intent(context, LoginDialogActivity.class);
                context.startActivity(intent);
            }
        }
    }


    public void handleLoginSuccess() {
        DebugLog.i(TAG, "handleLoginSuccess: " + cache.getCommand());
        cache.executeCached();
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.i(TAG, "LoginCommandManager onEventMainThread loginSuccess");
        handleLoginSuccess();
    }


    /**
     * A login cancel discards the pending command, so a later login does not run it.
     */
    public void onEventMainThread(LoginCancelEvent event) {
        DebugLog.i(TAG, "LoginCommandManager onEventMainThread loginCancel");
        cache.clear();
    }

    /**
     * Holds at most one pending command; caching a new one replaces the previous one.
     */
    static class CommandCache {

        private LoginCommand command;

        private CommandCache() {
        }

        public void cacheCommand(LoginCommand command) {
            DebugLog.i(TAG, "cacheCommand: " + command);
            this.command = command;
        }

        public LoginCommand getCommand() {
            return command;
        }

        public void executeCached() {
            if (command != null) {
                // Cleared after running so a later login success does not run the same command
                // again.
                command.execute();
                command = null;
            }
        }

        public void clear() {
            command = null;
        }
    }
}
