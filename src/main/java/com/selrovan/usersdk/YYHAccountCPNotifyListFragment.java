/*
 * Lists the stored notification messages and lets the user open or delete each one. onViewCreated
 * loads all messages from NotifyStore into a NotifyListAdapter, and refreshList switches between
 * the list and an empty-state text. The adapter reports clicks back through NotifyItemListener. A
 * click opens a detail dialog; a long click shows a small popup, and tapping it removes the item
 * from the store, the adapter and the view together. Width and orientation come from the arguments
 * or from saved state.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yyh.sdk.YYHSDKAPI;

import java.util.ArrayList;
import java.util.List;

public class YYHAccountCPNotifyListFragment extends YYHFragment implements NotifyListAdapter.NotifyItemListener {

    /**
     * Width of the host activity in pixels, used only to position the delete popup.
     */
    private int activityWidth;
    private int orientation;
    private ListView listView;
    private TextView emptyView;
    private NotifyListAdapter adapter;

    /**
     * Arguments take priority over saved state; when both are null, the fields keep 0.
     */
    private void loadArguments(Bundle fromArgs, Bundle fromState) {
        if (fromArgs == null) {
            if (fromState != null) {
                activityWidth = fromState.getInt("activityWidth");
                orientation = fromState.getInt("orientation",
                        YYHSDKAPI.cpInfo.orientation);
            }
        } else {
            activityWidth = fromArgs.getInt("activityWidth");
            orientation = fromArgs.getInt("orientation", YYHSDKAPI.cpInfo.orientation);
        }
    }

    private void deleteItem(NotifyMessage item) {
        // A nonzero result from the store counts as a successful delete. The item then leaves the
        // adapter as well, and the empty state is checked again.
        int result = NotifyStore.getInstance(mActivity).remove(item);
        if (result != 0) {
            GlobalUtils.showToast(mActivity, "删除成功");
            adapter.remove(item);
            refreshList();
        } else {
            GlobalUtils.showToast(mActivity, "删除失败");
        }
    }

    private void loadData() {
        List<NotifyMessage> notifyItems = NotifyStore.getInstance(mActivity).getAll();
        // A null store result, or an empty one inside the demo app, is replaced by 29 generated
        // messages numbered 0 to 28.
        if (notifyItems == null
                || (notifyItems.size() == 0 && GlobalUtils.isDemoApp(getActivity()))) {
            notifyItems = new ArrayList<NotifyMessage>();
            for (int i = 0; i < 29; i++) {
                notifyItems.add(NotifyMessage.create(i));
            }
        }

        adapter = new NotifyListAdapter(notifyItems, this);
        refreshList();
    }

    private void refreshList() {
        // With no adapter or no items, the list is detached and hidden, and the empty text is
        // shown in its place.
        if (adapter == null || adapter.getCount() == 0) {
            listView.setAdapter(null);
            listView.setVisibility(View.GONE);

            emptyView.setText("暂无通知哦~");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

            emptyView.setText(null);
            emptyView.setVisibility(View.GONE);
        }
    }

    public static YYHAccountCPNotifyListFragment newInstance(int activityWidth, int orientation) {
        Bundle arguments = new Bundle();
        arguments.putInt("activityWidth", activityWidth);
        arguments.putInt("orientation", orientation);

        YYHAccountCPNotifyListFragment fragment = new YYHAccountCPNotifyListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments(getArguments(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_acenter_msg_notify"),
                container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        emptyView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(getActivity(),
                "yyh_empty"));
        listView = (ListView) rootView.findViewById(ResourceHelper.getResourceId(
                getActivity(), "yyh_lv_center_msg_nofity"));
        loadData();
    }

    @Override
    public void onClickLetter(int position, NotifyMessage item) {
        new NotifyDetailDialog(mActivity, 10200, orientation).setMessage(item.content).setTitle(item.title).show();
    }

    @Override
    public void onLongClickLetter(final int position, final NotifyMessage item, View anchor) {
        int width = GlobalUtils.dpToPx(mActivity, 100);
        int height = GlobalUtils.dpToPx(mActivity, 40);
        View popupView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getLayoutId(getActivity(), "yyh_widget_popup"), null);

        // The true argument makes the popup focusable. Tapping anywhere on the popup view deletes
        // the long-pressed item.
        final PopupWindow window = new PopupWindow(popupView, width, height, true);
        window.setTouchable(true);
        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteItem(item);
                window.dismiss();
            }
        });

        window.setBackgroundDrawable(getResources().getDrawable(
                ResourceHelper.getDrawableId(getActivity(), "yyh_trans_bg")));
        // Centers the popup across the activity width, less a 30 dp margin. At density 2 with a
        // 1080 px activity, width is 200 px and xoff = (1080 - 60 - 200) / 2 = 410. Likewise yoff
        // = -70 - 80 = -150, which lifts the popup from the anchor's bottom edge.
        int xoff = (activityWidth - GlobalUtils.dpToPx(mActivity, 30) - width) / 2;
        int yoff = GlobalUtils.dpToPx(mActivity, -35) - height;
        window.showAsDropDown(anchor, xoff, yoff);
    }
}
