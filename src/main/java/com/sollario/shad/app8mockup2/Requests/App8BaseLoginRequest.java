/*
 * Base for the login requests: both constructors pass the caller's timeout to App8GenericRequest
 * with the flag fixed to true, one with an AuthorizationHandler and one without.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

public class App8BaseLoginRequest extends App8GenericRequest {

    public App8BaseLoginRequest(Context anContext, int aTimeOutDelta) {
        super(anContext, aTimeOutDelta, true);
    }

    public App8BaseLoginRequest(Context context, AuthorizationHandler anAuthorizationHandler, int aTimeOutDelta) {
        super(context, anAuthorizationHandler, aTimeOutDelta, true);
    }

}
