/*
 * Builds the JSON requests for the Google Pay API and the client that sends them.
 * getIsReadyToPayRequest offers the card payment method alone. getPaymentDataRequest adds gateway
 * tokenization, the transaction total, merchant info and shipping requirements to that same card
 * method. Both start from the same version object and return an empty JSONObject if building
 * throws JSONException. Prices arrive as whole cents and are turned into a two-decimal string.
 */
package com.sollario.shad.app8mockup2.Util;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8GooglePayUtil {
    /**
     * Divisor that turns cents into currency units.
     */
    public static final BigDecimal CENTS_IN_A_UNIT = new BigDecimal(100d);

    private static JSONObject getBaseRequest() throws JSONException {
        // API version 2.0, shared by both request kinds.
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions =
                new Wallet.WalletOptions.Builder().setEnvironment(GooglePayConstants.PAYMENTS_ENVIRONMENT).build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    private static JSONObject getGatewayTokenizationSpecification(final String MID, final String gateway) throws JSONException
    {
        // Double-brace initialization: anonymous JSONObject subclasses fill themselves in their
        // initializers, placing the gateway and gateway merchant id under parameters.
        return new JSONObject(){{
            put("type", "PAYMENT_GATEWAY");
            put("parameters", new JSONObject() {{
                put("gateway", gateway);
                put("gatewayMerchantId", MID);}});
        }};
    }

    private static JSONArray getAllowedCardNetworks(){
        return new JSONArray(GooglePayConstants.SUPPORTED_NETWORKS);
    }

    private static JSONArray getAllowedCardAuthMethods(){
        return new JSONArray(GooglePayConstants.SUPPORTED_METHODS);
    }

    /**
     * Card method without tokenization: it requires a full billing address and takes networks and
     * auth methods from GooglePayConstants. The ready-to-pay request uses it as is.
     */
    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", getAllowedCardAuthMethods());
        parameters.put("allowedCardNetworks", getAllowedCardNetworks());
        parameters.put("billingAddressRequired", true);

        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", "FULL");

        parameters.put("billingAddressParameters", billingAddressParameters);

        cardPaymentMethod.put("parameters", parameters);

        return cardPaymentMethod;
    }

    /**
     * Adds gateway tokenization, needed only for the payment data request.
     */
    private static JSONObject getCardPaymentMethod (String MID, String gateway) throws JSONException{
        JSONObject cardPaymentMethod = getBaseCardPaymentMethod();
        cardPaymentMethod.put("tokenizationSpecification", getGatewayTokenizationSpecification(MID, gateway));
        return cardPaymentMethod;
    }

    public static JSONObject getIsReadyToPayRequest(){
        try{
            JSONObject isReadyToPayRequest = getBaseRequest();
            isReadyToPayRequest.put("allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod()));

            return isReadyToPayRequest;

        }catch(JSONException e){

        }

        return new JSONObject();
    }

    private static JSONObject getTransactionInfo(String priceWithCurrency, String currencyCode) throws JSONException{

        JSONObject transactionInfo = new JSONObject();
        String countryCode = "";

        // The country code is the first two letters of the currency code, so "USD" gives "US";
        // codes of two characters or fewer leave it empty.
        if(currencyCode.length() > 2){
            countryCode = currencyCode.substring(0, 2);
        }

        transactionInfo.put("totalPrice", priceWithCurrency);
        transactionInfo.put("totalPriceStatus", "FINAL");
        transactionInfo.put("countryCode", countryCode);
        transactionInfo.put("currencyCode", currencyCode);
        transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");

        return transactionInfo;
    }

    private static JSONObject getMerchantInfo(String MID) throws JSONException{
        // The merchant id doubles as the merchant name.
        return new JSONObject().put("merchantName", MID);
    }

    public static JSONObject getPaymentDataRequest(long priceInCents, String MID, String gateway, String currencyCode){
        String priceWithCurrency = centsToString(priceInCents);

        try{
            JSONObject paymentDataRequest = getBaseRequest();
            paymentDataRequest.put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod(MID, gateway)));
            paymentDataRequest.put("transactionInfo", getTransactionInfo(priceWithCurrency, currencyCode));
            paymentDataRequest.put("merchantInfo", getMerchantInfo(MID));
            // A shipping address is required, a phone number is not, and only countries in
            // SHIPPING_SUPPORTED_COUNTRIES are allowed.
            paymentDataRequest.put("shippingAddressRequired", true);

            JSONObject parameters = new JSONObject();
            parameters.put("phoneNumberRequired", false);
            parameters.put("allowedCountryCodes", new JSONArray(GooglePayConstants.SHIPPING_SUPPORTED_COUNTRIES));
            paymentDataRequest.put("shippingAddressParameters", parameters);

            return paymentDataRequest;
        }catch(JSONException e){

        }

        return new JSONObject();
    }

    public static String centsToString(long cents){
        // Dividing a long by 100 at scale 2 is exact, so the result always has two decimals: 1999
        // gives "19.99", 5 gives "0.05" and -250 gives "-2.50".
        return new BigDecimal(cents).divide(CENTS_IN_A_UNIT, 2, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN).toString();
    }
}
