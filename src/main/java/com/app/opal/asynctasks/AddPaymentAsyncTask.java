/*
 * Sends one payment record per card to the server in the background, then reports each card's
 * outcome to the delegate on the UI thread. doInBackground walks the card list in order. For each
 * card, addPaymentApiJson builds the request body and addPaymentApiCall sends it as a PUT and
 * parses the status. The resulting strings reach onPostExecute in the same order. The activity is
 * used only to read the stored employee and session ids.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.models.PaymentCardModel;
import com.app.opal.utils.AppPreferences;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPaymentAsyncTask extends AsyncTask<Void, Void, ArrayList<String>> {

    private ArrayList<PaymentCardModel> cardList;
    private Activity activity;
    private ApiCallTaskDelegate delegate;
    private String invoiceId = "";
    private APICall apiCall = new APICall();
    private String paymentDate;

    public AddPaymentAsyncTask(ApiCallTaskDelegate delegate, Activity activity, String paymentDate, ArrayList<PaymentCardModel> cardList) {
        this.activity = activity;
        this.paymentDate = paymentDate;
        this.cardList = cardList;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ArrayList<String> status = null;
        try {
            status = new ArrayList<>();
            if (cardList != null && !cardList.isEmpty()) {
                for (PaymentCardModel cardModel : cardList) {
                    status.add(addPaymentApiCall(cardModel));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        super.onPostExecute(result);

        for (String status : result) {
            if (!status.equalsIgnoreCase("Failure")){
                delegate.apiCallSuccess(status.toString());
            } else {
                delegate.apiCallError(status);
            }
        }
    }

    /**
     * Status is "" when the PUT returns no stream, the parsed status otherwise, and "Failure" if
     * building or sending the request throws, so one failing card does not stop the cards after
     * it.
     */
    private String addPaymentApiCall(PaymentCardModel paymentCardModel) {
        String status = null;
        try {
            AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddPaymentApiCallModel(addPaymentApiJson(paymentCardModel));
            status = "";
            InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
            if (inputStream != null) {
                StatusHandler handler = new StatusHandler();
                status = handler.parseResponse(inputStream);
                if (status.equalsIgnoreCase("Failure")) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = "Failure";
        }
        return status;
    }

    /**
     * Session ids fall back to "" when not stored, and the card fields go into a nested "payment"
     * object beside them. invoice_id is added only when invoiceId is non-empty.
     */
    private String addPaymentApiJson(PaymentCardModel paymentCardModel) {
        JSONObject jsonObject = new JSONObject();
        JSONObject paymentJson = new JSONObject();
        try {
            jsonObject.put("employee_id", AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
            jsonObject.put("mobile_session_id", AppPreferences.getAppPreferences(activity).getString("mobile_session_id", ""));
            if (invoiceId != null && !invoiceId.equals("")) {
                paymentJson.put("invoice_id", invoiceId);
            }
            paymentJson.put("payment_type",  paymentCardModel.getCardType());
            paymentJson.put("payment",  paymentCardModel.getCardAmount());
            paymentJson.put("check_cc_auth_number", paymentCardModel.getPaymentRef());
            paymentJson.put("payment_date", paymentDate);

            jsonObject.put("payment", paymentJson);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
