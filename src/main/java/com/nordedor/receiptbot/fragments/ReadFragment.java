/*
 * Shows the user's read notifications in a swipe-to-refresh list, fetched from a web service with
 * Volley. Becoming visible calls getReadNotification(false), and a swipe calls it with true.
 * Either call reads the user id from the local database and the ApiKey preference, then sends a
 * GET that returns a JSON array. Each element becomes a ReadNotification, and the list is stored
 * in the NotificationModel singleton and bound to the RecyclerView through a new
 * ReadNotificationAdapter. A progress dialog covers each request, and the listeners use
 * swipeLayout, recyclerView and layoutInflater, so onCreateView must have assigned them before a
 * response arrives.
 */
package com.nordedor.receiptbot.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.adapters.ReadNotificationAdapter;
import com.nordedor.receiptbot.interfaces.ReadNotificationFragmentCallback;
import com.nordedor.receiptbot.models.NotificationModel;
import com.nordedor.receiptbot.models.ReadNotification;
import com.nordedor.receiptbot.models.ReadNotificationList;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReadFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReadFragment extends Fragment implements ReadNotificationFragmentCallback {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back with
     * the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Saved in onCreateView and passed to every ReadNotificationAdapter built here, so rows are
     * inflated with the fragment's inflater.
     */
    private LayoutInflater layoutInflater;
    /**
     * Its pull gesture triggers refreshNotifications; only the refresh path's listeners clear its
     * spinner.
     */
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private ReadNotificationAdapter readNotificationAdapter;
    /**
     * Assigned only by loadData; the response listeners build and bind a local list of the same
     * name instead.
     */
    private ReadNotificationList readNotificationList;
    //Dialog
    private ProgressDialog progress = null;

    public ReadFragment() {
        // Required empty public constructor
    }

    /**
     * Passes true so that either listener also stops the swipe spinner once the request ends.
     */
    private void refreshNotifications() {
        getReadNotification(true);
    }

    /**
     * Binds whatever list NotificationModel currently holds, with no network call; it sets no
     * layout manager itself, unlike the response listeners.
     */
    private void loadData() {
        //read notification
        readNotificationList = NotificationModel.getInstance().getReadNotificationList();
        readNotificationAdapter = new ReadNotificationAdapter(layoutInflater, readNotificationList, this);
        recyclerView.setAdapter(readNotificationAdapter);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReadFragment.
     */
    public static ReadFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments Bundle, which setArguments attaches so onCreate can
        // read them later.
        ReadFragment fragment = new ReadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counts null or empty responses from both paths; the toast is skipped for the first such
     * response and shown from the second on, e.g. first empty reply makes it 1 with no toast, the
     * next makes it 2 and shows one.
     */
    private int viewCounter = 0;

    /**
     * Both branches build the same URL and parse the same way; isRefresh only decides whether the
     * listeners also call swipeLayout.setRefreshing(false).
     */
    public void getReadNotification(final boolean isRefresh) {
        if (isRefresh) {
            //Show Progress
            userInfo AppUserInfo = new userInfo();
            // The dialog is kept in the field so whichever listener runs can dismiss it.
            progress = ProgressDialog.show(getContext(), "", "Please wait", true);
            progress.show();
            // The userInfo created above is replaced by the record read from the local database.
            AppUserInfo = GlobalVariables.dbHelper.getUserInfo();

            // URL is the base path, the user id, "/1", "/" and the stored ApiKey, or "0" when none
            // is stored; e.g. user id 42 with key abc ends in GetNotificationByUserId/42/1/abc.
            String addReceipt = new StringBuilder()
                    .append("http://app.service.example:83/v3/CommonService.svc/GetNotificationByUserId/")
                    .append(AppUserInfo.getUserId())
                    .append("/1")
                    .append('/')
                    .append(GlobalVariables.preferences.getString("ApiKey", "0"))
                    .toString();

            // GET with a null body; Volley parses the reply as a JSONArray, and a reply that
            // cannot be parsed reaches the error listener as a ParseError.
            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, addReceipt, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            String res = "" + String.valueOf(response);
                            try {
                                // A null or empty array leaves the model and the bound adapter as
                                // they were and only updates the counter.
                                if (response != null && response.length() > 0) {
                                    ReadNotificationList tempReadNotificationList = new ReadNotificationList();
                                    // Every element must carry all five keys; a missing key throws
                                    // JSONException, caught below, before the model is updated, so
                                    // one bad element drops the whole batch.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject key = response.getJSONObject(i);
                                        ReadNotification notification = new ReadNotification();

                                        notification.setNotifId(key.getString("NotifId"));
                                        notification.setMessage(key.getString("Message"));
                                        notification.setCreatedDate(key.getString("CreatedDate"));
                                        notification.setNotificationType(key.getString("NotificationType"));
                                        notification.setType(key.getInt("Type"));
                                        tempReadNotificationList.add(notification);
                                    }
                                    // The new list is stored in the singleton first and read back,
                                    // so the adapter shows exactly what the model holds for later
                                    // loadData calls.
                                    NotificationModel.getInstance().setReadNotificationList(tempReadNotificationList);
                                    ReadNotificationList readNotificationList = NotificationModel.getInstance().getReadNotificationList();
                                    readNotificationAdapter = new ReadNotificationAdapter(layoutInflater, readNotificationList, ReadFragment.this);
                                    // A layout manager is set on each successful reply because
                                    // nothing else in this class sets one.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    recyclerView.setAdapter(readNotificationAdapter);
                                } else {
                                    viewCounter++;
                                    if (viewCounter > 1) {
                                        Toast.makeText(getContext(), "No notifications to display", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception ex) {
                                // The exception is only printed; execution still reaches the
                                // dialog dismissal and spinner stop below.
                                ex.printStackTrace();
                            }

                            // Close Progress
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }

                            //Stop Refreshing
                            swipeLayout.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error type gets the same handling: the dialog is closed and the
                    // spinner stopped, with nothing shown to the user.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError
                            || error instanceof AuthFailureError || error instanceof ServerError
                            || error instanceof NetworkError || error instanceof ParseError) {

                    }

                    // Close Progress
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    //Stop Refreshing
                    swipeLayout.setRefreshing(false);
                }

            }) {
                // Content type Volley reports for this request; the GET carries no body.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, APIs.tag_json_obj);
        } else {
            //Show Progress
            userInfo AppUserInfo = new userInfo();
            // Same request as the refresh branch, but neither listener touches swipeLayout, since
            // no swipe started this fetch.
            progress = ProgressDialog.show(getContext(), "", "Please wait", true);
            progress.show();
            AppUserInfo = GlobalVariables.dbHelper.getUserInfo();
            String addReceipt = new StringBuilder()
                    .append("http://app.service.example:83/v3/CommonService.svc/GetNotificationByUserId/")
                    .append(AppUserInfo.getUserId())
                    .append("/1")
                    .append('/')
                    .append(GlobalVariables.preferences.getString("ApiKey", "0"))
                    .toString();

            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET, addReceipt, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                if (response != null && response.length() > 0) {
                                    ReadNotificationList tempReadNotificationList = new ReadNotificationList();
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject key = response.getJSONObject(i);
                                        ReadNotification notification = new ReadNotification();

                                        notification.setNotifId(key.getString("NotifId"));
                                        notification.setMessage(key.getString("Message"));
                                        notification.setCreatedDate(key.getString("CreatedDate"));
                                        notification.setNotificationType(key.getString("NotificationType"));
                                        notification.setType(key.getInt("Type"));
                                        tempReadNotificationList.add(notification);
                                    }
                                    // Same store-then-read-back step as the refresh branch, so
                                    // both paths leave the model and the adapter in step.
                                    NotificationModel.getInstance().setReadNotificationList(tempReadNotificationList);
                                    ReadNotificationList readNotificationList = NotificationModel.getInstance().getReadNotificationList();
                                    readNotificationAdapter = new ReadNotificationAdapter(layoutInflater, readNotificationList, ReadFragment.this);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                    recyclerView.setAdapter(readNotificationAdapter);
                                } else {
                                    // Shares viewCounter with the refresh branch, so empty replies
                                    // from either path count toward the toast.
                                    viewCounter++;
                                    if (viewCounter > 1) {
                                        Toast.makeText(getContext(), "No notifications to display", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Close Progress
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only the progress dialog is closed here; no spinner was started on this
                    // path.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError
                            || error instanceof AuthFailureError || error instanceof ServerError
                            || error instanceof NetworkError || error instanceof ParseError) {
                    }
                    // Close Progress
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }

            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, APIs.tag_json_obj);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the inflater are stored in fields because the Volley listeners reach them
        // after this method returns.
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        layoutInflater = inflater;
        swipeLayout = view.findViewById(R.id.swipe_container_read);
        recyclerView = view.findViewById(R.id.rv_read);
        // A swipe runs refreshNotifications, which starts a request that shows the progress dialog
        // as well as the swipe spinner.
        swipeLayout.setOnRefreshListener(this::refreshNotifications);
        return view;
    }

    @Override
    public void onClickNotification(int type, String ID) {

    }

    /**
     * Each time the fragment becomes visible, a fresh fetch runs with its own progress dialog;
     * becoming hidden does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getReadNotification(false);
        }
    }
}
