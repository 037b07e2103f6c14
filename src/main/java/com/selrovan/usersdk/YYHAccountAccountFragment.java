/*
 * Renders the account-center page for the current user and runs its account actions: phone
 * binding, setting or changing the password, switching accounts, real-name status, and web pages
 * for records and coupons. A click in onClick opens a FormDialog or a list dialog. Submitting it
 * calls mHttpService with a request id, and handleSuccessMessage later matches that id (260 to
 * 265) to update AccountManager's current user, the row texts and the open dialog. The host
 * activity must implement AccountCallback, which onCreate checks. A local broadcast receiver is
 * registered with each view and removed in onDestroyView; it refreshes the authentication text.
 */
package com.selrovan.usersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selrovan.android.support.v4.app.FragmentActivity;
import com.selrovan.android.support.v4.content.LocalBroadcastManager;
import com.yyh.sdk.YYHSDKAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YYHAccountAccountFragment extends YYHFragment implements View.OnClickListener {

    /**
     * Dialog orientation, read in onCreate and passed to every dialog and web page this fragment
     * opens.
     */
    private int orientation;
    private View bindingRow;
    private View passwordRow;
    private View passwordDivider;
    private TextView bindingTitleView;
    private TextView phoneView;
    private TextView passwordTitleView;
    private TextView passwordTipsView;
    /**
     * Kept in a field because the 262 and 263 responses arrive later and must fill or dismiss this
     * same dialog.
     */
    private AccountListDialog accountListDialog;
    /**
     * Latest form dialog. Each showInputDialog call replaces it, and the success handlers dismiss
     * whichever one is current.
     */
    private FormDialog inputDialog;
    /**
     * 即将设置的用户密码
     */
    private String newPassword;
    /**
     * Created once in onCreate, then registered and unregistered with each view.
     */
    private AuthSuccessReceiver authReceiver;
    private TextView authTipsView;

    /**
     * Builds a form dialog for one WidgetYYHFormView use type and routes its submit to the
     * matching request, whose response is handled in handleSuccessMessage. Changing a phone takes
     * two dialogs: VERIFY_PHONE checks the old number, and only a 264 success opens
     * REBINDING_PHONE to bind the new one.
     */
    private void showInputDialog(final int type) {
        inputDialog = new FormDialog(mActivity, type, orientation).setSubmitListener(new FormDialog.FormSubmitListener() {
            @Override
            public void onSubmit(View view, WidgetYYHFormView form) {
                if (type == WidgetYYHFormView.USE_TYPE_VERIFY_PHONE) {
                    verifyOldPhone(form.getOldPhone(), form.getCaptcha());
                } else if (type == WidgetYYHFormView.USE_TYPE_BINDING_PHONE) {
                    bindPhone(form.getPhone(), form.getCaptcha());
                } else if (type == WidgetYYHFormView.USE_TYPE_REBINDING_PHONE) {
                    bindPhone(form.getNewPhone(), form.getCaptcha());
                } else if (type == WidgetYYHFormView.USE_TYPE_CHANGE_PWD) {
                    // Saved before sending so the 261 handler can store the same password for
                    // quick login. The parameter of changePassword shadows this field and does not
                    // set it.
                    newPassword = form.getNewPassword();
                    changePassword(form.getOldPassword(), form.getNewPassword());
                } else if (type == WidgetYYHFormView.USE_TYPE_SET_PASSWORD) {
                    setPassword(form.getPassword());
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Orientation comes from the arguments when they are present, otherwise from saved state. When
     * both bundles are null it keeps its default of 0. A missing key falls back to
     * YYHSDKAPI.cpInfo.orientation.
     */
    private void loadOrientation(Bundle fromArgs, Bundle fromState) {
        AccountCallback callback = getCallback();
        // Fails at creation when the host activity does not implement AccountCallback, since
        // logout and account refresh go through it.
        if (callback == null) {
            throw new RuntimeException("Activity must be implements OnAccountCallback");
        }

        if (fromArgs == null) {
            if (fromState != null) {
                orientation = fromState.getInt("orientation", YYHSDKAPI.cpInfo.orientation);
            }
        } else {
            orientation = fromArgs.getInt("orientation", YYHSDKAPI.cpInfo.orientation);
        }
    }

    /**
     * The account type is read from the passed account, but the phone is read from
     * AccountManager's current user.
     */
    private void hideBindingIfUnbound(View parent, Account account) {
        // 非 YYH_ACCOUNT 类型且没有绑定手机时，隐藏绑定手机一行
        if (account.accountType.equals("YYH_ACCOUNT")) {
            return;
        }

        Account currentAccount = AccountManager.getCurrentUser();
        if (!TextUtils.isEmpty(currentAccount.phone)) {
            return;
        }

        bindingRow.setVisibility(View.GONE);
        View line = parent.findViewById(ResourceHelper.getResourceId(getActivity(), "yyh_center_line_binding"));
        line.setVisibility(View.GONE);
    }

    /**
     * 显示手机号
     */
    private void showPhone(Account account) {
        String phone = null;
        String buttonText = null;
        // The literal text "null" counts as unbound, as do null and empty.
        if (account.phone == null || account.phone.equals("") || account.phone.equals("null")) {
            phone = "绑定后更安全";
            buttonText = "绑定手机";
        } else {
            try {
                // Masks the middle digits, so "13812345678" shows as 138****5678. A number shorter
                // than four characters makes substring throw, and the raw number is shown instead.
                // Four to six characters do not throw, but the shown prefix and suffix overlap.
                phone = String.format("手机号：%1$s", account.phone.substring(0, 3) + "****"
                        + account.phone.substring(account.phone.length() - 4, account.phone.length()));
            } catch (Exception e) {
                phone = account.phone;
            }
            buttonText = "修改手机号";
        }
        phoneView.setText("" + phone);
        bindingTitleView.setText(buttonText);
    }

    /**
     * Uses openName as the username when it is set, else userName. Both passwords go through
     * CredentialEncoder before being sent, and the response returns as request 261.
     */
    private void changePassword(String oldPassword, String newPassword) {
        Account account = AccountManager.getCurrentUser();
        String username;
        if (!TextUtils.isEmpty(account.openName)) {
            username = account.openName;
        } else {
            username = account.userName;
        }
        GlobalUtils.showLoadingDialog("修改中...", mActivity);
        String oldEncodePassword = CredentialEncoder.encode(oldPassword);
        String newEncodePassword = CredentialEncoder.encode(newPassword);
        mHttpService.changePassword(mHttpHandler, 261,
                oldEncodePassword, newEncodePassword, username);
    }

    /**
     * The row shows only for YYH_ACCOUNT accounts whose password is managed. Its title offers
     * setting a password when none exists and changing it otherwise, matching the dialog that
     * onClick picks.
     */
    private void updatePasswordRow(Account account) {
        if (account.isPasswordManaged() && "YYH_ACCOUNT".equals(account.accountType)) {
            if (!account.hasPassword()) {
                passwordTitleView.setText("设置密码");
                passwordTipsView.setText("为了账户安全，建议设置密码");
            } else {
                passwordTitleView.setText(ResourceHelper.getString(getActivity(), "yyh_tv_pwd"));
                passwordTipsView.setText(ResourceHelper.getString(getActivity(), "yyh_tv_change_the_pwd"));
            }
            passwordRow.setVisibility(View.VISIBLE);
            passwordDivider.setVisibility(View.VISIBLE);
        } else {
            passwordRow.setVisibility(View.GONE);
            passwordDivider.setVisibility(View.GONE);
        }
    }

    private void verifyOldPhone(String oldPhone, String captcha) {
        GlobalUtils.showLoadingDialog("原手机号验证中...", mActivity);
        // The result returns as request 264.
        mHttpService.verifyCaptcha(mHttpHandler, 264, oldPhone, 5,
                captcha);
    }

    /**
     * Listens through LocalBroadcastManager for the authentication-success action and refreshes
     * the fragment's authentication text. It holds the fragment only through a WeakReference, so a
     * live registration does not keep a collected fragment in memory. Broadcasts that arrive after
     * the fragment is gone are ignored.
     */
    static class AuthSuccessReceiver extends BroadcastReceiver {

        private WeakReference<YYHAccountAccountFragment> fragmentRef;

        public AuthSuccessReceiver(YYHAccountAccountFragment fragment) {
            fragmentRef = new WeakReference<YYHAccountAccountFragment>(fragment);
        }

        void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_AUTHENTICATION_SUCCESS");
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        }

        void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            YYHAccountAccountFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            String action = intent.getAction();
            if ("ACTION_AUTHENTICATION_SUCCESS".equals(action)) {
                fragment.updateAuthText(AccountManager.getCurrentUser());
            }
        }
    }

    /**
     * Picks one of two string resources from the account's real-name status. It is called at view
     * creation and again on each authentication-success broadcast.
     */
    private void updateAuthText(Account account) {
        if(account.isRealNameAuthentication()){
            authTipsView.setText(ResourceHelper.getString(getActivity(), "yyh_text_authentication_tips"));
        } else {
            authTipsView.setText(ResourceHelper.getString(getActivity(), "yyh_text_no_authentication_tips"));
        }
    }

    /**
     * 设置新密码
     */
    private void setPassword(String newPassword){
        // Authorizes with the current user's ticket; the response returns as request 265.
        Account currentAccount = AccountManager.getCurrentUser();

        GlobalUtils.showLoadingDialog("设置密码中...", mActivity);
        mHttpService.setPassword(mHttpHandler, 265, currentAccount.ticket,newPassword);
    }

    private void bindPhone(String phone, String captcha) {
        GlobalUtils.showLoadingDialog("绑定手机中...", mActivity);
        Account currentAccount = AccountManager.getCurrentUser();
        // The same request id 260 serves first binding and rebinding, and the response handler
        // updates the stored phone in both cases.
        mHttpService.bindPhone(mHttpHandler, 260, currentAccount.ticket, phone,
                captcha);
    }

    /**
     * Stores orientation in the arguments so that loadOrientation can read it back, including
     * after recreation.
     */
    public static YYHAccountAccountFragment newInstance(int orientation) {
        Bundle arguments = new Bundle();
        arguments.putInt("orientation", orientation);

        YYHAccountAccountFragment fragment = new YYHAccountAccountFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Host activity contract: onAccountUpdate after a successful switch, onAccountExit on logout.
     */
    interface AccountCallback {
        void onAccountUpdate();

        void onAccountExit();
    }

    /**
     * Notifies the host, then recomputes the password row, since the newly switched account may
     * differ in type or password state.
     */
    private void refreshAccount() {
        AccountCallback callback = getCallback();
        if (callback != null) {
            callback.onAccountUpdate();
        }

        // 刷新之后更新密码行状态
        Account currentUser = AccountManager.getCurrentUser();
        updatePasswordRow(currentUser);
    }

    /**
     * Shows the list dialog at once, then fetches the accounts (request 262) to fill it. Picking
     * an entry switches to that account's ticket as request 263.
     */
    private void showSwitchAccountDialog() {
        accountListDialog = new AccountListDialog(mActivity, orientation);
        accountListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalUtils.showLoadingDialog("切换中...", mActivity);

                Account account = accountListDialog.getItem(position);
                mHttpService.switchAccount(account.ticket, mHttpHandler, 263);
            }
        });
        accountListDialog.show();
        mHttpService.fetchAccountList(mHttpHandler, AccountManager.getTicket(getActivity()),
                262);
    }

    /**
     * Returns null when the fragment is detached or the activity does not implement the interface.
     * Callers other than loadOrientation then skip the callback silently.
     */
    private AccountCallback getCallback() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }

        if (activity instanceof AccountCallback) {
            return (AccountCallback) activity;
        }
        return null;
    }

    @Override
    protected void handleErrorMessage(Message msg) {
        LogUtils.e("YYHAccountAccountFragment", "handleErrorMessage...");
        GlobalUtils.dismissLoadingDialog();
        GlobalUtils.showToast(mActivity, "网络错误");
    }

    @Override
    protected void handleSuccessMessage(Message msg) {
        // msg.obj carries the queued request. Its requestId says which call this response answers,
        // and its result holds the raw response text.
        HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
        switch (request.requestId) {
            case 264: {
                GlobalUtils.dismissLoadingDialog();
                ApiResponse response = ResponseParser.parse((String) request.result);
                // A null parse gets a fixed wrong-captcha message; otherwise the server's message
                // is shown. Either way the form stays open.
                if (response == null || response.code != 0) {
                    GlobalUtils.showToast(mActivity, response == null ? "验证码不正确" : response.message);
                    return;
                }
                LogUtils.e("YYHAccountAccountFragment", "verify captcha success...");
                if(inputDialog!=null){
                    inputDialog.dismiss();
                }
                // Replaces the verify form with the rebinding form only after the old phone is
                // confirmed.
                showInputDialog(WidgetYYHFormView.USE_TYPE_REBINDING_PHONE);
                break;
            }

            // No loading dialog is shown for this fetch, so none is dismissed here. A null parse
            // leaves the list dialog empty.
            case 262: {
                ArrayList<Account> accounts = new ArrayList<Account>();
                ApiResponse response = ResponseParser.parse(accounts, (String) request.result);
                if (response == null) {
                    return;
                }

                if (response.code == 0) {
                    accountListDialog.setAccounts(accounts);
                } else {
                    GlobalUtils.showToast(mActivity, response.message);
                }
                break;
            }

            case 263: {
                ApiResponse response = ResponseParser.parse((String) request.result);
                if (response == null) {
                    GlobalUtils.showToast(mActivity, "登录失败");
                } else {
                    if (response.code == 0) {
                        // The new account logs in by ticket, so openName mirrors userName and the
                        // ticket from the response is kept.
                        Account account = GlobalUtils.buildAccount(response, null);
                        account.openName = account.userName;
                        account.loginWay = "way_ticket";
                        account.ticket = response.data.ticket;
                        // The previous user is read before setCurrentUser so that the switch
                        // listener receives both the old and the new account.
                        Account oldAccount = AccountManager.getCurrentUser();
                        AccountManager.setCurrentUser(getActivity(), account);
                        if (oldAccount != null
                                && AccountManager.getSwitchListener() != null) {
                            AccountManager.getSwitchListener().onSwitchAccount(
                                    oldAccount, account);
                        }
                        GlobalUtils.showToast(mActivity, "切换成功");
                        refreshAccount();
                    } else {
                        // A failed switch clears the stored account, and only a YYHLoginActivity
                        // host is sent back to login.
                        AccountManager.clearAccount(getActivity());
                        if (mActivity instanceof YYHLoginActivity) {
                            ((YYHLoginActivity) mActivity).dispatchLogin();
                        }
                    }
                }
                // Reached on every outcome, including a null parse, so the loading and list
                // dialogs close after any switch response.
                GlobalUtils.dismissLoadingDialog();
                accountListDialog.dismiss();
                break;
            }

            case 261: {
                GlobalUtils.dismissLoadingDialog();
                ApiResponse response = ResponseParser.parse((String) request.result);
                if (response == null) {
                    GlobalUtils.showToast(mActivity, "服务器返回出错");
                    return;
                }

                if (response.code == 0) {
                    GlobalUtils.showToast(mActivity, "修改成功");
                    // A returned ticket replaces the saved one; without one, the stored ticket is
                    // left unchanged.
                    if (!TextUtils.isEmpty(response.data.ticket)) {
                        String loginWay = AccountManager.getCurrentUser().loginWay;
                        /**
                         * 如果用户是使用快速登录登录的，并且重置过密码，
                         * 那么下次使用快速登录时，以重置后的密码为准。
                         */
                        if (loginWay.equals("way_quicklogin")) {
                            // Stores the newPassword field captured when the form was submitted in
                            // showInputDialog.
                            PreferenceHelper.putString(getActivity(),
                                    "yyh_quick_login_password",
                                    newPassword);
                        }
                        AccountManager.saveTicket(getActivity(), response.data.ticket);
                    }
                    if(inputDialog!=null){
                        inputDialog.dismiss();
                    }
                } else {
                    GlobalUtils.showToast(mActivity, response.message);
                }
                break;
            }
            case 260:{
                GlobalUtils.dismissLoadingDialog();
                ApiResponse response = ResponseParser.parse((String) request.result);
                if (response == null) {
                    GlobalUtils.showToast(mActivity, "服务器返回数据出错");
                    return;
                }
                if (response.code == 0) {
                    GlobalUtils.showToast(mActivity, "绑定成功");
                    // Writes the returned phone into the current user in place and marks it
                    // activated. The next binding-row click therefore opens the verify flow
                    // instead of a first binding.
                    AccountManager.getCurrentUser().phone = response.data.phone;
                    AccountManager.getCurrentUser().actived = true;
                    showPhone(AccountManager.getCurrentUser());
                    if(inputDialog!=null){
                        inputDialog.dismiss();
                    }
                } else {
                    GlobalUtils.showToast(mActivity, response.message);
                }
                break;
            }

            case 265:{
                GlobalUtils.dismissLoadingDialog();
                ApiResponse response = ResponseParser.parse((String) request.result);
                if (response == null) {
                    GlobalUtils.showToast(mActivity, "服务器返回出错");
                    return;
                }

                if (response.code == 0) {
                    GlobalUtils.showToast(mActivity, "设置成功");

                    Account account = AccountManager.getCurrentUser();
                    // Marking the password as set switches the row to the change-password wording
                    // and makes the next click open CHANGE_PWD.
                    account.markPasswordSet();
                    updatePasswordRow(account);
                    if(inputDialog!=null){
                        inputDialog.dismiss();
                    }
                } else {
                    GlobalUtils.showToast(mActivity, response.message);

                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Resource ids are resolved by name at run time through ResourceHelper, so they are
        // compared one by one rather than with a switch.
        int id = view.getId();
        if (id == ResourceHelper.getResourceId(getActivity(), "yyh_center_rl_cz")) {

            String userName = AccountManager.getCurrentUser().userName;
            // Recharge records page: the URL carries the username and a SignUtils signature
            // computed over the username and a key.
            String url = "https://recharge.store.example/income_list?username=" + userName + "&secret_key="
                    + SignUtils.sign("username=" + userName + "&key=SIGN_KEY_PLACEHOLDER");
            YYHWebActivity.launch(mActivity, url, "查看记录", orientation);
        } else if (id == ResourceHelper.getResourceId(getActivity(), "yyh_center_logout")) {
            AccountCallback callback = getCallback();
            if (callback != null) {
                callback.onAccountExit();
            }
        } else if (id == ResourceHelper.getResourceId(getActivity(), "yyh_center_rl_binding")) {
            String phone = AccountManager.getCurrentUser().phone;
            // No phone means a first binding; an existing phone must be verified before it can be
            // replaced.
            if (TextUtils.isEmpty(phone)) {
                showInputDialog(WidgetYYHFormView.USE_TYPE_BINDING_PHONE);
            } else {
                //更换绑定手机或修改手机号时
                showInputDialog(WidgetYYHFormView.USE_TYPE_VERIFY_PHONE);
            }
        } else if (id == ResourceHelper.getResourceId(getActivity(), "yyh_center_rl_dj")) {
            String userName = AccountManager.getCurrentUser().userName;
            // Coupon page: the token is the SignUtils signature of the username with a fixed
            // suffix appended.
            String sig = SignUtils.sign(userName + "TOKEN_SALT_PLACEHOLDER");
            String url = "https://api.store.example/ticket/client/" + userName + "?token=" + sig;
            YYHWebActivity.launch(mActivity, url, "豆券兑换", orientation);
        } else if (id == ResourceHelper.getResourceId(getActivity(), "yyh_center_rl_pwd")) {
            Account currentUser = AccountManager.getCurrentUser();
            if (currentUser != null) {
                if (!currentUser.hasPassword()) {
                    showInputDialog(WidgetYYHFormView.USE_TYPE_SET_PASSWORD);
                } else {
                    showInputDialog(WidgetYYHFormView.USE_TYPE_CHANGE_PWD);
                }
            }
        } else if (id == ResourceHelper.getResourceId(getActivity(), "yyh_center_rl_return")) {
            showSwitchAccountDialog();
        }else if(id == ResourceHelper.getResourceId(getActivity(), "yyh_center_rl_authentication")){
            YYHAuthenticationDialog authenticationDialog = new YYHAuthenticationDialog(getActivity(),orientation);
            authenticationDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation must be loaded before any dialog is built. This call also throws when the
        // host lacks AccountCallback.
        loadOrientation(getArguments(), savedInstanceState);
        authReceiver = new AuthSuccessReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_user_account"), container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so the receiver is registered once per
        // view lifecycle.
        authReceiver.unregister(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // All views are looked up before the render calls below, which write into them.
        passwordRow = rootView.findViewById(ResourceHelper.getResourceId(getActivity(),
                "yyh_center_rl_pwd"));
        passwordDivider = rootView.findViewById(ResourceHelper.getResourceId(getActivity(),
                "yyh_center_line_pwd"));
        bindingRow = rootView.findViewById(ResourceHelper.getResourceId(getActivity(),
                "yyh_center_rl_binding"));
        bindingTitleView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(getActivity(), "yyh_center_tv_bingding_title"));
        phoneView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(getActivity(), "yyh_center_tv_bingding"));
        passwordTitleView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(getActivity(), "yyh_text_userAccount_password"));
        passwordTipsView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(getActivity(), "yyh_text_userAccount_passwordTips"));
        authTipsView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(getActivity(), "yyh_text_userAccount_authenticationTips"));

        View rl_return = rootView.findViewById(ResourceHelper
                .getResourceId(getActivity(), "yyh_center_rl_return"));
        rl_return.setOnClickListener(this);
        rootView.findViewById(ResourceHelper
                .getResourceId(getActivity(), "yyh_center_rl_dj")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper
                .getResourceId(getActivity(), "yyh_center_rl_cz")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper
                .getResourceId(getActivity(), "yyh_center_logout")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper
                .getResourceId(getActivity(), "yyh_center_rl_authentication")).setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        bindingRow.setOnClickListener(this);
        // Initial rendering reads AccountManager's current user once. Later changes arrive through
        // the response handlers, refreshAccount and the broadcast receiver.
        Account account = AccountManager.getCurrentUser();
        hideBindingIfUnbound(rootView, account);
        // 显示绑定的手机号
        showPhone(account);
        // 显示是否有密码行
        updatePasswordRow(account);
        // 显示认证说明
        updateAuthText(account);
        // Registered last, after authTipsView is assigned, because onReceive writes into it.
        authReceiver.register(getActivity());
    }
}
