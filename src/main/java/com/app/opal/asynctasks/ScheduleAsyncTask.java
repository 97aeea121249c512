/*
 * Fetches schedule data from the server on a worker thread, parses the XML reply into a
 * ScheduleListModel, and copies it into the local database before handing it to a delegate.
 * onPreExecute shows a progress dialog for foreground runs. doInBackground posts the request and
 * parses the reply. It then writes the work orders with their customers and questions, then the
 * tasks with their customers, and finally stores a "Success" or "Failure" status on the
 * ScheduleQueue row. onPostExecute closes the dialog and passes the model, which is null when the
 * request or the parse failed, to apiCallSuccess. Every database helper opens its own DAO, using
 * the activity as its context, and closes it before returning.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.TaskDao;
import com.app.opal.models.Address;
import com.app.opal.models.Customer;
import com.app.opal.models.CustomerNote;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.QuestionFormat;
import com.app.opal.models.Schedule;
import com.app.opal.models.ScheduleListModel;
import com.app.opal.models.ScheduleQueue;
import com.app.opal.models.TaskModel;
import com.app.opal.models.WorkOrder;
import com.app.opal.models.WorkorderStatus;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UUIDGenerator;
import com.app.opal.xmlhandlers.ScheduleXMLHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScheduleAsyncTask extends AsyncTask<Void, Void, ScheduleListModel> {
    /**
     * Receives two calls per run: the error message from the worker thread, then the parsed model
     * on the UI thread.
     */
    private ScheduleApiCallTaskDelegate delegate = null;
    private AbstractApiModel requestModel;
    private ScheduleQueue scheduleQueue;
    /**
     * One APICall per task, so the error message read after the request belongs to this run's
     * request.
     */
    private APICall apiCall = new APICall();
    /**
     * Holds the UUID generated for the most recent newly inserted work order; each new work order
     * in a run overwrites it.
     */
    private String transactionId;
    /**
     * When true, no progress dialog is shown and the worker thread's priority is left unchanged.
     */
    private boolean isFromBackGround;
    /**
     * Created only for foreground runs with a live activity and null otherwise, so every dismissal
     * site checks for null first.
     */
    private ProgressDialog scheduleTaskProgressDialog;
    /**
     * Serves both as the dialog's host and as the context for every DAO built in this class.
     */
    private Activity activity;

    /**
     * Nothing runs until execute() is called; scheduleQueue must not be null, since doInBackground
     * sets its status without a check.
     */
    public ScheduleAsyncTask(ScheduleApiCallTaskDelegate delegate, AbstractApiModel requestModel, Activity activity, ScheduleQueue scheduleQueue, boolean isFromBackGround) {
        this.requestModel = requestModel;
        this.activity = activity;
        this.delegate = delegate;
        this.scheduleQueue = scheduleQueue;
        this.isFromBackGround = isFromBackGround;
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute after a cancel, so this is the only
     * place the dialog is closed in that case.
     */
    @Override
    protected void onCancelled() {
        if (scheduleTaskProgressDialog != null) {
            scheduleTaskProgressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ScheduleListModel scheduleListModel) {
        super.onPostExecute(scheduleListModel);

        // Dismissing a dialog whose window is no longer attached can throw
        // IllegalArgumentException, so the dismissal is guarded. The finally block clears the
        // field so no later call tries again.
        if (activity != null && scheduleTaskProgressDialog != null && scheduleTaskProgressDialog.isShowing()) {
            try {
                if (scheduleTaskProgressDialog != null && scheduleTaskProgressDialog.isShowing()) {
                    scheduleTaskProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                scheduleTaskProgressDialog = null;
            }
        }
        // Runs on the UI thread whether or not the fetch worked; callers must handle a null model.
        delegate.apiCallSuccess(scheduleListModel);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Closes any dialog left over before a new one replaces the reference.
        if (scheduleTaskProgressDialog != null) {
            scheduleTaskProgressDialog.dismiss();
        }

        // A dialog is shown only for foreground runs and only while the activity is not finishing,
        // since it needs a live window.
        if (activity != null && !isFromBackGround && !activity.isFinishing()) {
            scheduleTaskProgressDialog = new ProgressDialog(activity);
            scheduleTaskProgressDialog.setMessage("Loading information, please wait...");
            scheduleTaskProgressDialog.show();
        }
    }

    /**
     * Runs on the worker thread, and every database write for the run happens here, before
     * onPostExecute.
     */
    @Override
    protected ScheduleListModel doInBackground(Void... params) {
        // Foreground runs, where the user waits behind the dialog, raise the worker thread to
        // maximum priority.
        if (!isFromBackGround) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }
        // A null stream means the request produced nothing, and the queue status becomes
        // "Failure".
        InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
        ScheduleXMLHandler scheduleXMLHandler;
        ScheduleListModel scheduleListModel = null;
        if (inputStream != null) {
            scheduleXMLHandler = new ScheduleXMLHandler();
            scheduleListModel = scheduleXMLHandler.parse(inputStream);

            // Both write steps run only when parsing produced a model: schedules first, then
            // tasks.
            if (scheduleListModel != null) {
                insertScheduleDetails(scheduleListModel);
                insertTaskDetailInToDB(scheduleListModel);
                Logger.debug("got response");
                scheduleQueue.setQueueApiStatus("Success");
            } else {
                Logger.debug("empty object");
                scheduleQueue.setQueueApiStatus("Failure");
            }
        } else {
            scheduleQueue.setQueueApiStatus("Failure");
        }

        // The queue row is written on every run, success or failure. It is updated if it already
        // exists and inserted otherwise, so a repeated queue entry does not create a duplicate.
        boolean isSQExist = getExistingScheduleQueueFromDB(scheduleQueue);
        if (isSQExist) {
            updateExistingQueueInDB(scheduleQueue);
        } else {
            insertScheduleQueueInToDB(scheduleQueue);
        }

        // The message is forwarded on every run, even after success, and reaches the delegate
        // before onPostExecute does.
        delegate.apiErrorMessage(apiCall.getErrorMessage());
        return scheduleListModel;
    }

    /**
     * Inserts only when the queue object is not null.
     */
    private void insertScheduleQueueInToDB(ScheduleQueue scheduleQueue) {
        if (scheduleQueue != null) {
            scheduleApiCallStatusAddedInToQueue(scheduleQueue);
        }
    }

    /**
     * Opens a fresh ScheduleDao for this single lookup and closes it straight after; the helpers
     * below follow the same pattern.
     */
    private boolean getExistingScheduleQueueFromDB(ScheduleQueue scheduleQueue) {
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        boolean isSQExist = scheduleDao.isScheduleExistinQueue(scheduleQueue);
        scheduleDao.closeDB();

        return isSQExist;
    }

    private void scheduleApiCallStatusAddedInToQueue(ScheduleQueue scheduleQueue) {
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        scheduleDao.insertScheduleInfoInToQueue(scheduleQueue);
        scheduleDao.closeDB();
    }

    private void updateExistingQueueInDB(ScheduleQueue scheduleQueue) {
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        scheduleDao.updateExistingScheduleQueue(scheduleQueue);
        scheduleDao.closeDB();
    }

    // insert or update tasks in the DB
    private void insertTaskDetailInToDB(ScheduleListModel scheduleListModel) {
        // One TaskDao stays open across the loop and is closed once at the end. A task already in
        // the database is updated and a new one is inserted. In both cases its customer is written
        // only when it carries an id. Null entries are skipped, and a null or empty list still
        // opens and closes the DAO.
        TaskDao taskDao = new TaskDao(activity);
        taskDao.openDb();
        List<TaskModel> taskModelList = scheduleListModel.getTaskList();
        if (taskModelList != null && taskModelList.size() > 0) {
            for (TaskModel taskModel : taskModelList) {
                if (taskModel != null) {
                    boolean taskAvailabilityInDB;
                    taskAvailabilityInDB = taskDao.isTaskExist(taskModel.getId());
                    if (taskAvailabilityInDB) {
                        taskDao.updateTaskMaster(taskModel);

                        if (taskModel != null && taskModel.getCustomer() != null && taskModel.getCustomer().getId() != null) {
                            insertTaskCustomer(taskModel.getCustomer());
                        }
                    } else {
                        taskDao.insertTaskDetail(taskModel);
                        if (taskModel.getCustomer() != null && taskModel.getCustomer().getId() != null) {
                            insertTaskCustomer(taskModel.getCustomer());
                        }
                    }
                }
            }
        }

        taskDao.closeDB();
    }

    /**
     * Insert-only: an existing customer, address, phone or email row is left unchanged, unlike the
     * work order path, which updates them. Opens and closes its own ScheduleDao on each call.
     */
    private void insertTaskCustomer(Customer customer) {
        // insert the customer related to a task into the DB

        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        boolean isCustomerExistInDB = scheduleDao.isCustomerExist(customer.getId());
        if (!isCustomerExistInDB) {
            scheduleDao.insertCustomerInfo(customer);
        }

        ArrayList<Address> addressList = customer.getAddresses();
        if (addressList != null) {
            for (Address address : addressList) {
                // Each child is stamped with the owning customer id before the existence check, so
                // the lookup and the insert both use it.
                address.setCustomerId(customer.getId());
                // The type name is replaced with its id from CommonUtils before the lookup, so the
                // id is what gets compared and stored.
                address.setType(CommonUtils.getAddressTypeIdByName(address.getType()));
                boolean addressAvailableInDB = scheduleDao.isAddressExist(address);
                if (!addressAvailableInDB) {
                    scheduleDao.insertAddress(address);
                }
            }
        }

        ArrayList<PhoneNumber> phoneList = customer.getPhoneNumbers();
        // An empty phone list is skipped in the same way as a null one.
        if (phoneList != null && !phoneList.isEmpty()) {
            for (PhoneNumber phoneNumber : phoneList) {
                phoneNumber.setCustomerId(customer.getId());
                phoneNumber.setPhoneType(CommonUtils.getPhoneTypeIdByName(phoneNumber.getPhoneType()));
                if (phoneNumber != null) {
                    boolean isPhoneExists = scheduleDao.isPhoneExist(phoneNumber);
                    if (!isPhoneExists) {
                        scheduleDao.insertCustomerPhoneNumber(phoneNumber);
                    }
                }
            }
        }

        ArrayList<Email> emailList = customer.getEmails();
        if (emailList != null) {
            for (Email email : emailList) {
                // Same stamping as for addresses; setCutomerId is the setter as it is named on
                // Email.
                email.setCutomerId(customer.getId());
                boolean isEmailExists = scheduleDao.isEmailExist(email);
                if (!isEmailExists) {
                    scheduleDao.insertEmail(email);
                }
            }
        }
        scheduleDao.closeDB();

    }

    /**
     * For each schedule, inserts or updates the work order, its questions and its customer,
     * together with the customer's addresses, phones, emails, questions and notes. It then adds a
     * default status row when none exists. One ScheduleDao stays open across all schedules.
     */
    private void insertScheduleDetails(ScheduleListModel scheduleListResponse) {
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        List<Schedule> scheduleList = scheduleListResponse.getSchedules();
        if (scheduleList != null && scheduleList.size() > 0) {
            for (Schedule schedule : scheduleList) {
                WorkOrder workOrder = schedule.getWorkOrder();

                // The work order is passed through makeUpperCase before it is looked up or
                // written, so the existence check and the stored row see the same values.
                workOrder.makeUpperCase();
                boolean woExistInDB = scheduleDao.isWorkorderExist(workOrder.getId());
                // An existing work order is updated from the whole schedule and gets no new
                // transaction id.
                if (woExistInDB) {
                    scheduleDao.updateWorkorderMaster(schedule);
                } else {
                    // Only a newly inserted work order receives a fresh UUID as its transaction
                    // id.
                    transactionId = UUIDGenerator.generateUUID();
                    schedule.setTransactionId(transactionId);
                    scheduleDao.insertWorkorderMaster(schedule);
                }

                ArrayList<QuestionFormat> workOderQuestionList = workOrder.getWorkOrderQuestions();
                if (workOderQuestionList != null) {
                    for (QuestionFormat woQuestion : workOderQuestionList) {
                        Logger.debug("qformat to insert" + workOrder.getId());
                        // Each question is tagged with its work order id before the existence
                        // check, which decides between update and insert.
                        woQuestion.setWorkOrderID(workOrder.getId());
                        boolean woQExistInDB = scheduleDao.isWorkorderQuestionExist(woQuestion);
                        if (woQExistInDB) {
                            scheduleDao.updateWorkorderQuestions(woQuestion);
                        } else {
                            scheduleDao.insertWorkorderQuestions(woQuestion);
                        }
                    }
                }
                // The customer must not be null, since its id is read without a check.
                Customer customer = workOrder.getCustomer();
                boolean customerExistInDB = scheduleDao.isCustomerExist(customer.getId());
                // Unlike insertTaskCustomer, an existing customer here is refreshed with
                // updateCustomerInfo.
                if (!customerExistInDB) {
                    scheduleDao.insertCustomerInfo(customer);
                } else {
                    scheduleDao.updateCustomerInfo(customer);
                }


                ArrayList<Address> addressList = customer.getAddresses();
                if (addressList != null) {
                    for (Address address : addressList) {
                        address.setCustomerId(customer.getId());
                        address.setType(CommonUtils.getAddressTypeIdByName(address.getType()));
                        boolean addressAvailableInDB = scheduleDao.isAddressExist(address);
                        if (addressAvailableInDB) {
                            scheduleDao.updateAddressById(address);
                        } else {
                            scheduleDao.insertAddress(address);
                        }

                    }
                }
                ArrayList<PhoneNumber> phoneList = customer.getPhoneNumbers();
                if (phoneList != null && !phoneList.isEmpty()) {
                    for (PhoneNumber phoneNumber : phoneList) {
                        phoneNumber.setCustomerId(customer.getId());
                        phoneNumber.setPhoneType(CommonUtils.getPhoneTypeIdByName(phoneNumber.getPhoneType()));
                        if (phoneNumber != null) {
                            boolean isPhoneExists = scheduleDao.isPhoneExist(phoneNumber);
                            if (isPhoneExists) {
                                scheduleDao.updatePhoneNumbers(phoneNumber);
                            } else {
                                scheduleDao.insertCustomerPhoneNumber(phoneNumber);
                            }
                        }
                    }
                }
                ArrayList<Email> emailList = customer.getEmails();
                if (emailList != null) {
                    for (Email email : emailList) {
                        email.setCutomerId(customer.getId());
                        boolean isEmailExists = scheduleDao.isEmailExist(email);
                        if (isEmailExists) {
                            scheduleDao.updateEmailById(email);
                        } else {
                            scheduleDao.insertEmail(email);
                        }
                    }
                }
                ArrayList<QuestionFormat> customerQuestionList = customer.getCustomerQuestions();
                if (customerQuestionList != null) {
                    for (QuestionFormat customerQuestion : customerQuestionList) {
                        // Customer questions carry both the customer id and the work order id, so
                        // the same customer's questions are stored separately for each work order.
                        customerQuestion.setCustomerId(customer.getId());
                        Logger.debug("customer question for work order " + workOrder.getId());
                        customerQuestion.setWorkOrderID(workOrder.getId());
                        boolean customerQExistInDB = scheduleDao.isCustomerQuestionExist(customerQuestion);
                        if (customerQExistInDB) {
                            scheduleDao.updateCustomerQuestions(customerQuestion);
                        } else {
                            scheduleDao.insertCustomerQuestions(customerQuestion);
                        }
                    }
                }

                ArrayList<CustomerNote> customerNoteQuestionList = customer.getCustomerNotes();
                if (customerNoteQuestionList != null && customerNoteQuestionList.size() > 0) {
                    for (CustomerNote customerNote : customerNoteQuestionList) {
                        // Notes are keyed only by customer id, not by work order.
                        customerNote.setCustomerId(customer.getId());
                        boolean customerNoteQExistInDB = scheduleDao.isCustomerNoteQuestionsExist(customerNote);
                        if (customerNoteQExistInDB) {
                            scheduleDao.updateCustomerNoteQuestions(customerNote);
                        } else {
                            scheduleDao.insertCustomerNotesQuestions(customerNote);
                        }
                    }
                }

                // The status row uses placeholder values and the "OPEN_ESTIMATES" type. It is
                // inserted only when the work order has no status yet, so a later fetch never
                // overwrites an existing status.
                WorkorderStatus wS = new WorkorderStatus();
                wS.setEmailed("N/A");
                wS.setInvoiceNo("N/A");
                wS.setSignatures("N/A");
                wS.setInvoiceType("OPEN_ESTIMATES");
                wS.setWorkorderId(workOrder.getId());
                boolean woStatusExistInDB = scheduleDao.isWorkorderStatusExist(workOrder.getId());
                if (!woStatusExistInDB) {
                    scheduleDao.insertWorkorderStatus(wS);
                }


            }
        }

        scheduleDao.closeDB();
    }

    /**
     * apiErrorMessage is called from the worker thread and apiCallSuccess afterwards on the UI
     * thread, once each per run.
     */
    public interface ScheduleApiCallTaskDelegate {
        void apiCallSuccess(ScheduleListModel scheduleListModel);

        void apiErrorMessage(String message);
    }
}
