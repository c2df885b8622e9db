/*
 * Enumerates two error kinds, AUTORIZATION_REQUIRED and FAILURE, with no fields or behavior.
 */
package com.sollario.shad.app8mockup2.Requests;

public enum ERROR_CODES {
    AUTORIZATION_REQUIRED,
    FAILURE
}
