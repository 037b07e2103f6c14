/*
 * Shows the given accounts in a two-line list inside a dialog sized for the given orientation. The
 * caller fills it with setAccounts and listens with setOnItemClickListener; a click's position
 * indexes the same list that getItem reads, so the listener can turn the tapped row into its
 * Account.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts the user may switch to (user name and nickname); a tap picks one.
 */
class AccountListDialog extends Dialog {
	private final List<Account> accounts = new ArrayList<Account>();
	private final ListView listView;
	/**
	 * Reads the dialog's own copy of the accounts; each row uses the platform two-line item, user
	 * name above nickname.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Account getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one, so scrolling inflates only about as
			// many rows as fit on screen.
			View row = convertView != null ? convertView : LayoutInflater.from(getContext())
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			Account account = getItem(position);
			((TextView) row.findViewById(android.R.id.text1)).setText(account.userName);
			((TextView) row.findViewById(android.R.id.text2)).setText(account.nickName);
			return row;
		}
	};

	AccountListDialog(Activity activity, int orientation) {
		super(activity);
		// Must come before setContentView, since the platform accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "yyh_dialog_account_list"), null);
		listView = (ListView) root.findViewById(ResourceHelper.getId(activity, "yyh_account_list"));
		listView.setAdapter(adapter);
		// Only the landscape constant gets landscape sizing; any other value, unspecified
		// included, falls back to portrait.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setContentView(root, GlobalUtils.getLandscapeDialogParams(activity));
		} else {
			setContentView(root, GlobalUtils.getPortraitDialogParams(activity));
		}
	}

	/**
	 * Copies the entries, so later changes to the caller's list do not show here; the notify
	 * redraws the rows.
	 */
	void setAccounts(List<Account> list) {
		accounts.clear();
		accounts.addAll(list);
		adapter.notifyDataSetChanged();
	}

	Account getItem(int position) {
		return accounts.get(position);
	}

	void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
