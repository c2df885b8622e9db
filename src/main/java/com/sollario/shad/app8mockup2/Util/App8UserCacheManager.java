/*
 * Stores the signed-in user's token, id and type, plus a flag for whether join instructions were
 * shown, in one EncryptedSharedPreferences file named "PREF". Its keys are encrypted with
 * AES256-SIV and its values with AES256-GCM. The preferences object is created once and held in a
 * static field shared by every caller. Each setter writes with commit(), which blocks until the
 * write finishes. Every accessor does nothing or returns a default ("" or false) when the
 * encrypted store could not be opened.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.sollario.shad.app8mockup2.R;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class App8UserCacheManager
{
    private static SharedPreferences mEncPref = null;
    /**
     * Opens the store lazily on first use. If key creation or opening throws, the stack trace is
     * printed and mEncPref stays null, so the next call tries again.
     */
    private static SharedPreferences getEncryptedSharedPref(Context context)
    {
        if (mEncPref == null)
        {
            String    masterKeyAlias = "";

            try
            {
                KeyGenParameterSpec spec = MasterKeys.AES256_GCM_SPEC;
                // Returns the alias of the AES-256-GCM master key in the Android keystore,
                // creating the key first if it does not exist.
                masterKeyAlias = MasterKeys.getOrCreate(spec);
            }
            catch (GeneralSecurityException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
            mEncPref = EncryptedSharedPreferences.create(
                    "PREF",
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            }
            catch (GeneralSecurityException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return mEncPref;
    }

    /**
     * Removes only the three user keys; the join-instructions flag survives a clear.
     */
    public static void clearCache(Context context)
{
    if (getEncryptedSharedPref(context) == null) return;
    SharedPreferences.Editor appCacheEditor = getEncryptedSharedPref(context).edit();

    appCacheEditor.remove("user-token");
    appCacheEditor.remove("user-id");
    appCacheEditor.remove("user-type");

    appCacheEditor.commit();
}

    public static void cacheUserToken(Context context, String token)
    {
        if (getEncryptedSharedPref(context) == null) return;
        SharedPreferences.Editor appCacheEditor = getEncryptedSharedPref(context).edit();
        appCacheEditor.putString("user-token", token);
        appCacheEditor.commit();
    }

    public static void cacheUserId(Context context, String id)
    {
        if (getEncryptedSharedPref(context) == null) return;
        SharedPreferences.Editor appCacheEditor = getEncryptedSharedPref(context).edit();
        appCacheEditor.putString("user-id", id);
        appCacheEditor.commit();
    }

    public static void cacheUserType(Context context, String type)
    {
        if (getEncryptedSharedPref(context) == null) return;
        SharedPreferences.Editor appCacheEditor = getEncryptedSharedPref(context).edit();
        appCacheEditor.putString("user-type", type);
        appCacheEditor.commit();
    }

    public static void cacheJoinScreenShown(Context context, Boolean shown)
    {
        if (getEncryptedSharedPref(context) == null) return;
        SharedPreferences.Editor appCacheEditor = getEncryptedSharedPref(context).edit();
        // The key for this flag comes from a string resource, unlike the literal keys used for the
        // user data.
        appCacheEditor.putBoolean(context.getString(R.string.JOIN_INSTRUCTIONS_SHOWN), shown);
        appCacheEditor.commit();
    }

    public static Boolean getJoinScreenShown(Context context)
    {
        if (getEncryptedSharedPref(context) == null) return false;
        // Returns false when the flag was never written.
        return getEncryptedSharedPref(context).getBoolean(context.getString(R.string.JOIN_INSTRUCTIONS_SHOWN), false);
    }

    public static String getUserType(Context context)
    {
        if (getEncryptedSharedPref(context) == null) return "";
        return getEncryptedSharedPref(context).getString("user-type", "");
    }

    public static String getUserToken(Context context)
    {
        if (getEncryptedSharedPref(context) == null) return "";
        return getEncryptedSharedPref(context).getString("user-token", "");
    }

    public static String getUserId(Context context)
    {
        if (getEncryptedSharedPref(context) == null) return "";
        return getEncryptedSharedPref(context).getString("user-id", "");
    }
}
