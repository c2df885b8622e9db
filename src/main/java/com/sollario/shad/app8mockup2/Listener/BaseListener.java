/*
 * Declares no methods. ActiveTabListener, CheckInListener and seven other listeners here extend
 * it.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface BaseListener {
}
