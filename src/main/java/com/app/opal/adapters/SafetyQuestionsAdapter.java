/*
 * Binds a list of SafetyAnswers to checklist rows where each question can be marked PASS, FAIL or
 * NA and given a note. getView colours the three answer buttons from the stored answer and shows
 * the comments. Unless the three-argument constructor was given true, it also attaches per-row
 * listeners. Those listeners write the answer, comments and valChanged flag back into the list
 * item and call notifyDataSetChanged, so the list redraws from the model. For a FAIL row with
 * valChanged set, failure-mode options are loaded through QuestionDao into a spinner whose chosen
 * text becomes the row's comment. The note dialog and its quick-note picker share the etNote and
 * noteDialog fields.
 */
package com.app.opal.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.opal.R;
import com.app.opal.dao.QuestionDao;
import com.app.opal.models.FailureModes;
import com.app.opal.models.Question;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyQuestionsAdapter extends BaseAdapter {
    /**
     * When true, getView binds values but attaches no listeners and skips the spinner setup, so
     * rows are display-only. Only the three-argument constructor can set it; otherwise it stays
     * false.
     */
    private boolean flag;
    /**
     * Holds one "pos" key with the last spinner index chosen by OnItemSelectListener. There is one
     * object for the whole adapter, so each failed row restoring a selection reads the same value.
     * Until a selection is made the key is absent, and getInt throws a JSONException, which is
     * caught.
     */
    private JSONObject jsonobj = new JSONObject();

    /**
     * Reassigned on every getView call to the holder of the row being bound; FailClickListener
     * also reads this field when it runs.
     */
    ViewHolder holder;
    private LayoutInflater layoutInflater;
    private List<SafetyAnswers> questionsList;
    private Resources resources;
    private Activity activity;
    /**
     * Text field of the note dialog most recently opened by NoteClickListener; SaveClickListener
     * and the quick-note picker read and write through it.
     */
    private EditText etNote;
    /**
     * Most recent note dialog; SaveClickListener and its cancel button dismiss whatever this field
     * points to.
     */
    private Dialog noteDialog;

    /**
     * Leaves flag false, so rows are interactive.
     */
    public SafetyQuestionsAdapter(Activity activity, List<SafetyAnswers> questionsList) {
        layoutInflater = LayoutInflater.from(activity);
        this.questionsList = questionsList;
        resources = activity.getResources();
        this.activity = activity;
    }

    /**
     * Passing true makes rows read-only, because getView then attaches no click or selection
     * listeners.
     */
    public SafetyQuestionsAdapter(Activity activity, List<SafetyAnswers> questionsList, boolean flag) {
        layoutInflater = LayoutInflater.from(activity);
        this.questionsList = questionsList;
        resources = activity.getResources();
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return questionsList.size();
    }

    @Override
    public SafetyAnswers getItem(int i) {
        return questionsList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through the ViewHolder stored in its tag, then rebinds colours and text,
     * because a recycled view still carries the previous row's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SafetyAnswers safetyAnswers = getItem(position);
        if (convertView == null) {

            // Inflates without a parent, so layout params from the row layout's root element are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.item_lv_safety_checklist_row, null);

            // Fonts are created and applied only when a new row view is inflated; recycled views
            // keep the typefaces they already have.
            Typeface appFont = UiUtils.getInstance().createTypeFace(activity, "DroidSans.ttf");
            Typeface appFontBold = UiUtils.getInstance().createTypeFace(activity, "DroidSans-Bold.ttf");

            holder = new ViewHolder();
            holder.txtQuestion = (TextView) convertView.findViewById(R.id.txt_safety_question);
            holder.txtQuestion.setTypeface(appFont);

            holder.btnPass = (Button) convertView.findViewById(R.id.btn_pass);
            holder.btnPass.setTypeface(appFontBold);

            holder.btnFail = (Button) convertView.findViewById(R.id.btn_fail);
            holder.btnFail.setTypeface(appFontBold);

            holder.btnNotApplicable = (Button) convertView.findViewById(R.id.btn_not_applicable);
            holder.btnNotApplicable.setTypeface(appFontBold);

            holder.btnNote = (Button) convertView.findViewById(R.id.btn_note);

            holder.spnFailureModeOptions = (Spinner) convertView.findViewById(R.id.spn_failure_mode_options);

            holder.btnNote.setTypeface(appFontBold);

            holder.txtNotes = (TextView) convertView.findViewById(R.id.txt_notes);
            holder.txtNotes.setTypeface(appFont);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Exactly one button is highlighted for "PASS", "FAIL" or "NA", compared case-sensitively.
        // Any other value, such as "pass", or null leaves all three in the unchecked colour.
        if (safetyAnswers.getQuestionAnswer() != null) {
            Logger.debug("safetyAnswers.getQuestionAnswer()" + safetyAnswers.getQuestionAnswer());
            if (safetyAnswers.getQuestionAnswer().equals("PASS")) {
                holder.btnPass.setBackgroundColor(resources.getColor(R.color.pass_ck_color));
                holder.btnPass.setTextColor(Color.WHITE);
                holder.btnFail.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnFail.setTextColor(Color.BLACK);
                holder.btnNotApplicable.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnNotApplicable.setTextColor(Color.BLACK);
            } else if (safetyAnswers.getQuestionAnswer().equals("FAIL")) {
                holder.btnFail.setBackgroundColor(resources.getColor(R.color.fail_ck_color));
                holder.btnFail.setTextColor(Color.WHITE);
                holder.btnPass.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnPass.setTextColor(Color.BLACK);
                holder.btnNotApplicable.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnNotApplicable.setTextColor(Color.BLACK);
            } else if (safetyAnswers.getQuestionAnswer().equals("NA")) {
                holder.btnNotApplicable.setBackgroundColor(Color.BLACK);
                holder.btnNotApplicable.setTextColor(Color.WHITE);
                holder.btnPass.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnPass.setTextColor(Color.BLACK);
                holder.btnFail.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnFail.setTextColor(Color.BLACK);
            } else {
                holder.btnPass.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnPass.setTextColor(Color.BLACK);
                holder.btnFail.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnFail.setTextColor(Color.BLACK);
                holder.btnNotApplicable.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
                holder.btnNotApplicable.setTextColor(Color.BLACK);
            }
        } else {
            holder.btnPass.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
            holder.btnPass.setTextColor(Color.BLACK);
            holder.btnFail.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
            holder.btnFail.setTextColor(Color.BLACK);
            holder.btnNotApplicable.setBackgroundColor(resources.getColor(R.color.pass_unchecked_color));
            holder.btnNotApplicable.setTextColor(Color.BLACK);
        }

        holder.txtQuestion.setText(safetyAnswers.getQuestionText());

        // A null comment is shown as empty text so a recycled row does not keep the previous row's
        // note.
        if (safetyAnswers.getQuestionComments() != null) {
            holder.txtNotes.setText(safetyAnswers.getQuestionComments());
        } else {
            holder.txtNotes.setText("");
        }

        // If allowCustomDescription is set, the spinner is hidden and the note button is made
        // visible only for "Yes" in any case. With "No", note visibility is left as it was, and
        // the branch below may change it.
        if (getItem(position).getAllowCustomDescription() != null) {
            if (getItem(position).getAllowCustomDescription().equalsIgnoreCase("Yes")) {
                holder.btnNote.setVisibility(View.VISIBLE);
            }
            holder.spnFailureModeOptions.setVisibility(View.GONE);
        }

        // Listeners are created anew on each bind so that they capture this row's position; a
        // recycled view would otherwise keep listeners built for an earlier row.
        if (!flag) {
            holder.btnPass.setOnClickListener(new PassClickListener(position));

            holder.btnFail.setOnClickListener(new FailClickListener(position));

            holder.btnNotApplicable.setOnClickListener(new NAClickListener(position));

            holder.btnNote.setOnClickListener(new NoteClickListener(position));

            // A new OnItemSelectListener starts with isIgnore true, so the first selection
            // callback after this bind is dropped.
            holder.spnFailureModeOptions.setOnItemSelectedListener(new OnItemSelectListener(position));

            // Only rows the user has touched (valChanged true) and that are answered FAIL get the
            // failure-mode spinner. For example, a row loaded as FAIL with valChanged false goes
            // to the outer else branch and hides the spinner.
            if (getItem(position).isValChanged()) {
                if (getItem(position).getQuestionAnswer() != null && getItem(position).getQuestionAnswer().equalsIgnoreCase("FAIL")) {
                    // Queries the database on every bind of such a row. A null result means there
                    // is no question record, its allowCustomDescription is null, or it has no
                    // options, and then none of the spinner setup below runs.
                    String[] itemValuesArray = setItemVisiblityStatus(position);
                    if (itemValuesArray != null && itemValuesArray.length > 0) {
                        if (getItem(position).getAllowCustomDescription() != null) {
                            String allowCustomDescription = getItem(position).getAllowCustomDescription();
                            // "Yes" shows both the spinner and the note button. "No" shows the
                            // spinner and makes the note button INVISIBLE, so its space is kept.
                            // Any other value hides the spinner.
                            if (allowCustomDescription != null && allowCustomDescription.equalsIgnoreCase("Yes")) {
                                holder.btnNote.setVisibility(View.VISIBLE);
                                holder.spnFailureModeOptions.setVisibility(View.VISIBLE);
                                if (jsonobj != null) {
                                    try {
                                        // Restores the index stored by OnItemSelectListener. If
                                        // the key is missing, the JSONException is caught and the
                                        // selection is left as it is.
                                        int pos = jsonobj.getInt("pos");
                                        if (pos != -1) {
                                            holder.spnFailureModeOptions.setSelection(pos);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (allowCustomDescription != null && allowCustomDescription.equalsIgnoreCase("No")) {
                                holder.spnFailureModeOptions.setVisibility(View.VISIBLE);
                                holder.btnNote.setVisibility(View.INVISIBLE);
                                if (jsonobj != null) {
                                    try {
                                        int pos = jsonobj.getInt("pos");
                                        if (pos != -1) {
                                            holder.spnFailureModeOptions.setSelection(pos);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                holder.spnFailureModeOptions.setVisibility(View.INVISIBLE);
                                holder.btnNote.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.spnFailureModeOptions.setVisibility(View.INVISIBLE);
                            holder.btnNote.setVisibility(View.VISIBLE);
                        }

                        // Entry 0 of itemValuesArray is the "Select option" placeholder added by
                        // setItemVisiblityStatus, and failure modes follow in database order.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, itemValuesArray);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        holder.spnFailureModeOptions.setAdapter(adapter);
                    }
                } else {
                    // A row that is not FAIL hides the spinner, so a row changed from FAIL to PASS
                    // or NA loses it on the redraw.
                    holder.spnFailureModeOptions.setVisibility(View.GONE);
                    holder.btnNote.setVisibility(View.VISIBLE);
                    getItem(position);
                    notifyDataSetChanged();
                }
            } else {
                holder.spnFailureModeOptions.setVisibility(View.GONE);
                holder.btnNote.setVisibility(View.VISIBLE);
                getItem(position);
                notifyDataSetChanged();
            }
        }

        return convertView;
    }

    /**
     * Changes only the model; notifyDataSetChanged makes getView recolour the buttons from the new
     * "PASS" value.
     */
    private class PassClickListener implements View.OnClickListener {
        private int pos;

        public PassClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            getItem(pos).setValChanged(true);
            getItem(pos).setQuestionAnswer("PASS");
            notifyDataSetChanged();
        }
    }

    /**
     * Adjusts visibility through the holder field, then marks the item FAIL with valChanged and
     * optionVisible set. The redraw from notifyDataSetChanged then recomputes spinner and note
     * visibility for this row in getView.
     */
    private class FailClickListener implements View.OnClickListener {
        private int pos;

        public FailClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // Performs the same database lookup getView uses; a null or empty result shows the
            // note button and hides the spinner.
            String[] itemValuesArray = setItemVisiblityStatus(pos);
            if (itemValuesArray != null && itemValuesArray.length > 0) {
                if (getItem(pos).getAllowCustomDescription() != null) {
                    String allowCustomDescription = getItem(pos).getAllowCustomDescription();
                    if (allowCustomDescription != null && allowCustomDescription.equalsIgnoreCase("Yes")) {
                        holder.spnFailureModeOptions.setVisibility(View.VISIBLE);
                        holder.btnNote.setVisibility(View.VISIBLE);
                    } else if (allowCustomDescription != null && allowCustomDescription.equalsIgnoreCase("No")) {
                        holder.btnNote.setVisibility(View.INVISIBLE);
                        holder.spnFailureModeOptions.setVisibility(View.VISIBLE);
                    } else {
                        holder.spnFailureModeOptions.setVisibility(View.INVISIBLE);
                        holder.btnNote.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.spnFailureModeOptions.setVisibility(View.INVISIBLE);
                    holder.btnNote.setVisibility(View.VISIBLE);
                }
            } else {
                holder.spnFailureModeOptions.setVisibility(View.INVISIBLE);
                holder.btnNote.setVisibility(View.VISIBLE);
            }

            // The model fields are set before notifyDataSetChanged, so the rebind already sees
            // FAIL and valChanged true and builds the spinner.
            getItem(pos).setOptionVisible(true);
            getItem(pos).setValChanged(true);
            getItem(pos).setQuestionAnswer("FAIL");
            notifyDataSetChanged();
        }
    }

    /**
     * Same flow as PassClickListener with the answer "NA", which getView shows as a black button
     * with white text.
     */
    private class NAClickListener implements View.OnClickListener {
        private int pos;

        public NAClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            getItem(pos).setValChanged(true);
            getItem(pos).setQuestionAnswer("NA");
            notifyDataSetChanged();
        }
    }

    /**
     * Each click builds a new dialog and points the noteDialog and etNote fields at it, prefilled
     * with the row's current comments. Save therefore reads the newest dialog's text.
     */
    private class NoteClickListener implements View.OnClickListener {
        private int pos;

        public NoteClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {

            String deatsils;
            noteDialog = new Dialog(activity);
            noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noteDialog.setContentView(R.layout.dialog_notes);

            etNote = (EditText) noteDialog.findViewById(R.id.et_note);
            // Take all the text from etNote and also move the cursor to end of the etNote without user clicking with touch

            deatsils= getItem(pos).getQuestionComments();
            if (deatsils!=null) {
                etNote.setText(deatsils);
                etNote.setSelection(deatsils.length());
            }

            Button btnSave = (Button) noteDialog.findViewById(R.id.btn_save_note);
            // The row position is passed to the save listener so the note goes to the row that
            // opened the dialog.
            btnSave.setOnClickListener(new SaveClickListener(pos));

            Button btnQuickNote = (Button) noteDialog.findViewById(R.id.btn_quick_note);
            // The quick-note picker has no position; it only edits etNote, and the text reaches
            // the model only when Save is pressed.
            btnQuickNote.setOnClickListener(new QuickNoteClickListener());

            Button btnCancel = (Button) noteDialog.findViewById(R.id.btn_cancel_note);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteDialog.dismiss();
                }
            });

            noteDialog.show();
        }
    }

    /**
     * Copies the dialog text into the row's comments as is, including an empty string. It also
     * sets valChanged, then redraws before closing the dialog.
     */
    private class SaveClickListener implements View.OnClickListener {
        private int pos;

        public SaveClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            getItem(pos).setValChanged(true);
            getItem(pos).setQuestionComments(etNote.getText().toString());
            notifyDataSetChanged();
            noteDialog.dismiss();
        }
    }

    /**
     * Shows the quick_notes string array in a second dialog. Tapping an entry appends it to etNote
     * and closes only the picker, so the note dialog stays open for saving.
     */
    private class QuickNoteClickListener implements View.OnClickListener {
        Dialog popupListDialog;

        @Override
        public void onClick(View arg0) {
            popupListDialog = new Dialog(activity);
            popupListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupListDialog.setContentView(R.layout.options_popup);

            ListView lvOptions = (ListView) popupListDialog.findViewById(R.id.lv_options);

            Resources res = activity.getResources();
            String[] optionsArray = res.getStringArray(R.array.quick_notes);

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_lv_quick_notes_row, optionsArray) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // The app font is applied each time a quick-note row is drawn, whether it is
                    // new or recycled.
                    Typeface appFont = UiUtils.getInstance().createTypeFace(activity, "DroidSans.ttf");
                    ((TextView) view).setTypeface(appFont);

                    return view;
                }

            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            lvOptions.setAdapter(adapter);

            popupListDialog.show();

            Button btnCancel = (Button) popupListDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupListDialog.dismiss();
                }
            });

            lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = adapter.getItem(position).toString();
                    // A space always separates the old text and the entry. For example, "Loose
                    // bolt" plus "Rust" gives "Loose bolt Rust", and an empty field gives " Rust".
                    String notes = etNote.getText().toString() + " " + selectedItem;
                    etNote.setText(notes);

                    // Moves the cursor to the end of the combined text, so further typing
                    // continues after the appended entry.
                    etNote.setSelection(notes.length());
                    popupListDialog.dismiss();

                }
            });

        }
    }

    /**
     * Caches the row's views, found once when the row is inflated, so that rebinding needs no
     * findViewById calls.
     */
    private static class ViewHolder {
        private TextView txtQuestion;
        private TextView txtNotes;
        private Button btnPass;
        private Button btnFail;
        private Button btnNotApplicable;
        private Button btnNote;
        private Spinner spnFailureModeOptions;
    }

    /**
     * Opens the database, reads the Question matching this item's id and closes the database again
     * on every call. The result can be null, which setItemVisiblityStatus checks.
     */
    private Question getQuestionIdDetailInfo(int position) {
        Question question = null;
        String questionId = questionsList.get(position).getId();
        QuestionDao questionDao = new QuestionDao(activity);
        questionDao.openDb();
        question = questionDao.getQuestionModel(questionId);
        questionDao.closeDB();
        return question;
    }

    /**
     * Turns an empty option list into null, so callers need only one null check.
     */
    private ArrayList<FailureModes> getOptionListFromDB(String questionId) {
        ArrayList<FailureModes> optionList = null;
        QuestionDao questionDao = new QuestionDao(activity);
        questionDao.openDb();
        optionList = questionDao.getQuestionOptionList(questionId);
        questionDao.closeDB();

        if (optionList != null && optionList.size() > 0) {
            return optionList;
        } else {
            return null;
        }
    }

    /**
     * Saves the chosen failure-mode text as the row's comments and records its index in jsonobj.
     */
    private class OnItemSelectListener implements AdapterView.OnItemSelectedListener {
        private int pos;
        /**
         * Because getView creates a new listener on every bind, the first callback after each bind
         * is skipped, not only the first one overall.
         */
        private boolean isIgnore = true;

        public OnItemSelectListener(int position) {
            pos = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback comes from the spinner's initial layout, not from the user
            if (isIgnore) {
                isIgnore = false;
            } else {
                // Index 0 is the "Select option" placeholder, so choosing it changes nothing.
                if (position == 0)
                    return;
                Logger.debug("Spinner Item : " + parent.getSelectedItemPosition());
                String spnItem = (String) parent.getSelectedItem();
                if (spnItem != null && !spnItem.isEmpty()) {
                    try {
                        // For example, picking the second failure mode stores "pos" as 2, which
                        // getView later passes to setSelection on failed rows.
                        jsonobj.put("pos", position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.debug("Spinner Item text : " + spnItem);
                    getItem(pos).setValChanged(true);
                    // The spinner text replaces any note typed earlier rather than being appended
                    // to it.
                    getItem(pos).setQuestionComments(spnItem);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Builds the spinner entries: "Select option" followed by each failure mode's option text. For
     * example, modes "Crack" and "Leak" give ["Select option", "Crack", "Leak"]. It returns null
     * when the question is missing, its allowCustomDescription is null, or it has no options.
     */
    private String[] setItemVisiblityStatus(int pos) {
        Question questionDetails = getQuestionIdDetailInfo(pos);
        if (questionDetails != null && questionDetails.getAllowCustomDescription() != null) {
            ArrayList<FailureModes> optionList = getOptionListFromDB(questionDetails.getId());
            if (optionList != null && optionList.size() > 0) {
                ArrayList<String> strOptionList = new ArrayList<String>();
                strOptionList.add("Select option");
                for (FailureModes options : optionList) {
                    strOptionList.add(options.getOption());
                }
                String[] itemValuesArray = new String[strOptionList.size()];
                itemValuesArray = strOptionList.toArray(itemValuesArray);
                return itemValuesArray;
            }
        }
        return null;
    }
}
