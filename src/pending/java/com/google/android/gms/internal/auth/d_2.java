/*
 * Client for the remote auth service. It names the service by its interface descriptor and start
 * action, turns the returned IBinder into an e_2 proxy, and sends bundle E as extra request
 * arguments. The constructor passes 16 to the base client as its third argument.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

public final class d_2 extends apiclient.RemoteServiceClient {
    public final Bundle E;

    public d_2(Context context, Looper paramLooper, apiclient.ClientConfig clientConfig, authapi.AuthOptions options,
            com.google.android.gms.common.api.internal.e_2 connectionCallbacks,
            com.google.android.gms.common.api.internal.l_2 connectionFailedListener) {
        super(context, paramLooper, 16, clientConfig, connectionCallbacks, connectionFailedListener);
        // Options only choose which Bundle constructor builds E; their contents are never read.
        this.E = options == null ? new Bundle() : new Bundle((Bundle) null);
    }

    @Override
    public final IInterface createServiceInterface(IBinder paramIBinder) {
        e_2 service;
        if (paramIBinder == null) {
            service = null;
        } else {
            // An in-process binder already implementing the interface is used directly; a remote
            // binder is wrapped in a new e_2 proxy.
            IInterface localInterface = paramIBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
            service = localInterface instanceof e_2 ? (e_2) localInterface : new e_2(paramIBinder);
        }
        return service;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        return this.E;
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final boolean requiresSignIn() {
        apiclient.ClientConfig config = clientConfig;
        Account account = config.account;
        // Sign-in is needed only with a non-empty account name and at least one scope; without an
        // account the method returns false at once.
        if (!TextUtils.isEmpty(account != null ? account.name : null)) {
            com.google.android.gms.common.api.a_2 api = authapi.AuthApis.api;
            // Settings registered for AuthApis.api make the method throw NullPointerException
            // instead of returning.
            if ((apiclient.ApiSettings) config.apiSettings.get(api) != null) {
                throw null;
            }
            if (!config.scopes.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
