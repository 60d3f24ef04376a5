package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push client's base service, written from this project's callers; not the
 * client. It hands what the push service delivers to the subclass:
 * ACTION_REGISTRATION with EXTRA_REGISTRATION_ID keeps the id and calls onRegistered; with
 * EXTRA_UNREGISTERED true it clears the kept id and calls onUnregistered with it; with EXTRA_ERROR
 * it calls onError, or, when EXTRA_RETRYABLE is true, onRecoverableError, registering again with
 * getSenderIds if that returns true and calling onError if not.
 * ACTION_MESSAGE calls onMessage, or onDeletedMessages when it carries EXTRA_DELETED_TOTAL.
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.gcm.stub.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.google.android.gcm.stub.MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_RETRYABLE = "retryable";
    public static final String EXTRA_DELETED_TOTAL = "deleted_total";

    protected GCMBaseIntentService() {
        super("GCMBaseIntentService");
    }

    protected abstract String[] getSenderIds(Context context);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    protected abstract void onError(Context context, String errorId);

    /** True asks for the registration again. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            if (intent.hasExtra(EXTRA_DELETED_TOTAL)) {
                onDeletedMessages(this, intent.getIntExtra(EXTRA_DELETED_TOTAL, 0));
            } else {
                onMessage(this, intent);
            }
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(EXTRA_ERROR);
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(this, registrationId);
                onRegistered(this, registrationId);
            } else if (intent.getBooleanExtra(EXTRA_UNREGISTERED, false)) {
                String oldId = GCMRegistrar.getRegistrationId(this);
                GCMRegistrar.setRegistrationId(this, "");
                onUnregistered(this, oldId);
            } else if (error != null) {
                if (intent.getBooleanExtra(EXTRA_RETRYABLE, false) && onRecoverableError(this, error)) {
                    GCMRegistrar.register(this, getSenderIds(this));
                } else {
                    onError(this, error);
                }
            }
        }
    }
}
