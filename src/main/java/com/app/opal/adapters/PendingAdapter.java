/*
 * Shows each pending queued operation as a single text row whose label depends on the item's
 * runtime type. An UploaderModel is labelled from its uploader type, an UploadOffline from the
 * first recognised key in its JSON payload, and any other item is cast to SignatureModel. Rows are
 * recycled by storing a ViewHolder in the view's tag, so each call to getView rebinds the recycled
 * TextView before returning it.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.models.SignatureModel;
import com.app.opal.models.UploadOffline;
import com.app.opal.models.UploaderModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter lets one adapter hold a mixed or single-type list; getView tests each item
 * with instanceof rather than relying on T.
 */
public class PendingAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference, so changes made to this list by the caller show after
     * notifyDataSetChanged.
     */
    private List<T> pendingList;

    public PendingAdapter(Activity activity, List<T> pendingList) {
        this.inflater = LayoutInflater.from(activity);
        this.pendingList = pendingList;
    }

    @Override
    public int getCount() {
        return pendingList.size();
    }

    @Override
    public T getItem(int position) {
        return pendingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id follows the row's position rather than the item it
        // shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no view is offered for reuse; a reused row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pending_transaction, null);
            holder = new ViewHolder();
            holder.txtPendingTransaction = (TextView) convertView.findViewById(R.id.txt_pending_transaction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns T directly, so no cast is needed before the instanceof checks.
        T item = getItem(position);
        if (item instanceof UploaderModel) {
            UploaderModel uploaderModel = (UploaderModel) item;
            String uploaderType = uploaderModel.getUploaderType();
            String workOrderId = uploaderModel.getWorkorderId();

            setTextOnType(holder.txtPendingTransaction, workOrderId, uploaderType);

        } else if (item instanceof UploadOffline) {
            UploadOffline uploadOffline = (UploadOffline) item;
            setTextFromJson(holder.txtPendingTransaction, uploadOffline);

        } else {
            // This branch takes every item that is neither an UploaderModel nor an UploadOffline
            // and treats it as a signature entry.
            SignatureModel signatureModel = (SignatureModel) item;

            String text = signatureModel.getWorkorderId() + " => Save Signature" + " => " +
                          signatureModel.getName();

            holder.txtPendingTransaction.setText(text);
        }

        return convertView;
    }

    private void setTextFromJson(TextView textView, UploadOffline offline) {
        String text;
        try {
            // The payload is parsed on every bind of the row; only top-level keys are checked, in
            // a fixed order, and the first present key sets the label.
            JSONObject jsonObject = new JSONObject(offline.getJsonData());
            if (jsonObject.has("door_measurement")) {
                JSONObject door_measurement = jsonObject.getJSONObject("door_measurement");
                // Only the measurement and sales lead branches read a work order id, from inside
                // their nested object; the other labels start with " => " and carry no id.
                text = door_measurement.getString("workorder_id") + " => Save Door Measurement";

                textView.setText(text);

            } else if (jsonObject.has("sales_lead_data")) {
                JSONObject leadData = jsonObject.getJSONObject("sales_lead_data");
                text = leadData.getString("workorder_id") + " => Save Sales Lead Data";
                textView.setText(text);

            } else if (jsonObject.has("followup")) {
                text = " => Send Followup";

                textView.setText(text);

            } else if (jsonObject.has("customer_note")) {

                textView.setText(" => Save Customer Notes");

            } else if (jsonObject.has("task")) {
                String primaryId = "";
                if (jsonObject.has("id"))
                    primaryId = jsonObject.getString("id");

                textView.setText(" => Add New Task");

            }

        } catch (JSONException e) {
            // On a JSON parse or lookup failure the stack trace is printed and this call sets no
            // text.
            e.printStackTrace();
        }
    }

    private void setTextOnType(TextView textView, String workOrderId, String uploaderType) {


        // The label starts with the work order id; an uploader type that matches none of the cases
        // below leaves just that id.
        String text = workOrderId;

        // Types are compared ignoring case, so "QUEUE_PAYMENT" with id "123" still gives "123 =>
        // Save Payment".
        if (uploaderType.equalsIgnoreCase("queue_save_estimate_checked")) {
            text = text + " => Save Checked Estimate";

        } else if (uploaderType.equalsIgnoreCase("queue_save_estimate_unchecked")) {
            text = text + " => Save Unchecked Estimate";

        } else if (uploaderType.equalsIgnoreCase("queue_save_estimate_warranty")) {
            text = text + " => Save Warranty Estimate";

        } else if (uploaderType.equalsIgnoreCase("queue_payment")) {
            text = text + " => Save Payment";

        } else if (uploaderType.equalsIgnoreCase("queue_add_safety_inspection")) {
            text = text + " => Save Safety Inspection";

        } else if (uploaderType.equalsIgnoreCase("queue_update_safety_inspection")) {
            text = text + " => Update Safety Inspection";

        } else if (uploaderType.equalsIgnoreCase("queue_workorder_status")) {
            text = text + " => Update Workorder Status";

        } else if (uploaderType.equalsIgnoreCase("queue_mobile_status")) {
            text = text + " => Save Mobile Status";

        } else if (uploaderType.equalsIgnoreCase("queue_checkin_status")) {
            text = text + " => Save Check In Status";

        } else if (uploaderType.equalsIgnoreCase("queue_checked_email_invoice")) {
            text = text + " => Email Invoice For Checked Estimate";

        } else if (uploaderType.equalsIgnoreCase("queue_unchecked_email_invoice")) {
            text = text + " => Email Invoice For Unchecked Estimate";

        }

        textView.setText(text);

    }

    public class ViewHolder {
        private TextView txtPendingTransaction;
    }
}
