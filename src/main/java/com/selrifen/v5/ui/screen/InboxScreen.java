/*
 * Shows the user's inbox and lets them read and delete messages through the server. loadData
 * fetches page 1 into messages, the list the adapter was built on, and then notifies the adapter.
 * A tapped row is marked read on the server, its content is shown in tvContent and the adapter is
 * updated. The adapter reports each checkbox change with its current selection, kept in checked.
 * deleteChecked sends those ids and removes the messages once the server confirms.
 */
package com.selrifen.v5.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.InboxMessageAdapter;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.listener.OnCheckedChangeListener;
import com.selrifen.v5.listener.OnItemActionListener;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.Tracking;
import com.selrifen.v5.ui.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The inbox: the user's messages; a tap reads one, the box selects all or none, delete removes
 * the selected ones.
 */
public class InboxScreen extends BaseFragment implements OnItemActionListener, OnCheckedChangeListener {
    /**
     * Final, and only cleared and refilled in place, because this is the list handed to the
     * adapter, which is notified after each change.
     */
    private final ArrayList<InboxMessage> messages = new ArrayList<>();
    /**
     * After any checkbox event this holds the adapter's own list object, so clearing it in
     * deleteChecked also clears that list.
     */
    private ArrayList<InboxMessage> checked = new ArrayList<>();
    private NetworkOperator networkOperator;
    private InboxMessageAdapter adapter;
    private RecyclerView rvList;
    private TextView tvContent;

    @Override
    public void initVariables() {
        // Uses mContext, which onAttach set before this runs.
        networkOperator = NetworkOperator.getInstance().init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_inbox, container, false);
        rvList = mParent.findViewById(R.id.com_gamota_inbox_list);
        tvContent = mParent.findViewById(R.id.com_gamota_inbox_content);
        // messages is still empty here; loadData fills it once the view exists.
        adapter = new InboxMessageAdapter(mContext, messages);
        adapter.setOnItemActionListener(this);
        adapter.setOnCheckedChangeListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);
        // Acts on click rather than on checked change, so only a user tap selects or clears all
        // rows; the adapter is then told every row changed.
        final CheckBox selectAll = mParent.findViewById(R.id.com_gamota_inbox_select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAll.isChecked()) adapter.selectAllCheckBoxes();
                else adapter.unSelectAllCheckBoxes();
                adapter.notifyDataSetChanged();
            }
        });
        mParent.findViewById(R.id.com_gamota_inbox_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        mParent.findViewById(R.id.com_gamota_btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return mParent;
    }

    @Override
    public void loadData() {
        // Only page 1 is requested; later pages are never fetched.
        networkOperator.getInboxList(1, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                // A failed status and a missing data array both lead to the error toast below.
                JSONArray list = JsonUtil.isSuccess(object) ? object.optJSONArray("data") : null;
                if (list == null) {
                    // Shows the server's message when a body was parsed, else the generic error
                    // string.
                    ErrorNotifier.showErrorToast(mContext, object != null ? object.optString("message") : mContext.getString(R.string.com_gamota_error));
                    return;
                }
                // Cleared before refilling, so a second load after the view is recreated does not
                // duplicate rows.
                messages.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    InboxMessage message = new InboxMessage();
                    message.setId(item.optString("id"));
                    message.setTitle(item.optString("title"));
                    message.setContent(item.optString("content"));
                    message.setTime(item.optString("time"));
                    message.setIs_read(item.optBoolean("is_read"));
                    messages.add(message);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
            }
        });
    }

    @Override
    public void onItemClicked(final int position) {
        final InboxMessage item = adapter.getItem(position);
        // The tapped item and its position are captured for the reply callback.
        networkOperator.readInbox(item.getId(), new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                // A non-success reply leaves the row as it was and shows nothing.
                if (!JsonUtil.isSuccess(object)) return;
                JSONObject data = object.optJSONObject("data");
                // Prefers the content returned by the read call, falling back to the content from
                // the list.
                tvContent.setText(data != null ? data.optString("content") : item.getContent());
                adapter.readMessage(item, rvList, position);
                Tracking.getInstance().init(mContext).trackInboxRead();
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
            }
        });
    }

    @Override
    public void onCheckedChanged(boolean isChecked, int position, ArrayList<InboxMessage> messagesChecked) {
        // Replaces any earlier selection with the adapter's current list.
        checked = messagesChecked;
    }

    @Override
    public void onCheckOrUncheckAll(boolean isChecked, int position, ArrayList<InboxMessage> messagesChecked) {
        checked = messagesChecked;
    }

    private void deleteChecked() {
        // With nothing selected, no request is made.
        if (checked.isEmpty()) return;
        JSONArray ids = new JSONArray();
        // For example, ids a and b are sent as the text ["a","b"].
        for (InboxMessage message : checked) ids.put(message.getId());
        networkOperator.inboxDeleteMessage(ids.toString(), new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject object = JsonUtil.getResponseData(response);
                if (!JsonUtil.isSuccess(object)) return;
                // removeAll matches rows by InboxMessage.equals, and rows go only after the server
                // confirms.
                messages.removeAll(checked);
                // Clearing the selection means a second tap on delete sends nothing.
                checked.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
            }
        });
    }
}
