/*
 * Reports sign-up: success without data, or failure with an error message.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface SignUpListener extends BaseListener{
    void OnSignUpSuccessful();
    void OnSignUpFailed(String errorMessage);
}
