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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.adapters.UnreadNotificationAdapter;
import com.nordedor.receiptbot.interfaces.UnreadNotificationFragmentCallback;
import com.nordedor.receiptbot.models.NotificationModel;
import com.nordedor.receiptbot.models.UnreadNotification;
import com.nordedor.receiptbot.models.UnreadNotificationList;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import app.fragments.handlers.UnReadFragmentRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unread notifications page: the server's notifications of the user with the unread flag 0,
 * newest first as the server sends them; pull to refresh reloads them.
 * Use the {@link UnReadFragment#newInstance} factory method to create an instance of this fragment.
 */
public class UnReadFragment extends Fragment implements UnreadNotificationFragmentCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LayoutInflater layoutInflater;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private UnreadNotificationAdapter unreadNotificationAdapter;
    //Dialog
    private ProgressDialog progress = null;

    public UnReadFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment UnReadFragment.
     */
    public static UnReadFragment newInstance(String param1, String param2) {
        UnReadFragment fragment = new UnReadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private int viewCounter = 0;

    /**
     * Asks the server for the unread notifications and lists them. A pull to refresh passes true,
     * so the refresh indicator is stopped when the answer comes.
     */
    public void getUnReadNotification(final boolean isRefresh) {
        //Show Progress
        progress = ProgressDialog.show(getContext(), "", "Please wait", true);
        userInfo AppUserInfo = GlobalVariables.dbHelper.getUserInfo();

        String unreadUrl = new StringBuilder()
                .append(APIs.BASE_ADDRESS)
                .append("CommonService.svc/GetNotificationByUserId/")
                .append(AppUserInfo.getUserId())
                .append("/0")
                .append('/')
                .append(GlobalVariables.preferences.getString("ApiKey", "0"))
                .toString();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, unreadUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            if (response != null && response.length() > 0) {
                                UnreadNotificationList tempUnreadNotificationList = new UnreadNotificationList();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject key = response.getJSONObject(i);
                                    UnreadNotification notification = new UnreadNotification();

                                    notification.setNotifId(key.getString("NotifId"));
                                    notification.setMessage(key.getString("Message"));
                                    notification.setCreatedDate(key.getString("CreatedDate"));
                                    notification.setNotificationType(key.getString("NotificationType"));
                                    notification.setType(key.getInt("Type"));
                                    tempUnreadNotificationList.add(notification);
                                }
                                NotificationModel.getInstance().setUnreadNotificationList(tempUnreadNotificationList);
                                UnreadNotificationList unreadNotificationList = NotificationModel.getInstance().getUnreadNotificationList();
                                unreadNotificationAdapter = new UnreadNotificationAdapter(layoutInflater, unreadNotificationList, UnReadFragment.this);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                recyclerView.setAdapter(unreadNotificationAdapter);
                            } else {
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

                        //Stop Refreshing
                        if (isRefresh) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Close Progress
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                //Stop Refreshing
                if (isRefresh) {
                    swipeLayout.setRefreshing(false);
                }
            }

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest, APIs.tag_json_obj);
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
        View view = inflater.inflate(R.layout.fragment_unread, container, false);
        layoutInflater = inflater;
        swipeLayout = view.findViewById(R.id.swipe_container_unread);
        recyclerView = view.findViewById(R.id.rv_unread);
        swipeLayout.setOnRefreshListener(new UnReadFragmentRefreshListener(this));
        return view;
    }

    /**
     * This is the pager's first page, so it is made visible before its view exists; the list is
     * then loaded once the view is there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            getUnReadNotification(false);
        }
    }

    @Override
    public void onClickNotification(int type, String ID) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            getUnReadNotification(false);
        }
    }
}
