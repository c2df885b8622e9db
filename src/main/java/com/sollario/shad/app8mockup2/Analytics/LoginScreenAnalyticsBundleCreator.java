/*
 * Declares an empty analytics bundle creator class with no members.
 */
package com.sollario.shad.app8mockup2.Analytics;

public class LoginScreenAnalyticsBundleCreator
{
}
