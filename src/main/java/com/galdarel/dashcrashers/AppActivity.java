/*
 * Connects a Unity game activity to the pool SDK and forwards the activity's lifecycle, intent,
 * result, configuration, state and window callbacks to PoolSdkHelper. Public static entry points
 * start login, payment, role reporting and the channel user center. Their outcomes go back to the
 * game through UnitySendMessage to the GameManager object. The back key is intercepted to show
 * either the SDK's exit dialog or a local confirmation that asks the SDK to exit before finishing.
 * The logout callback registered in onCreate calls login again, so a successful logout leads
 * straight into a new login.
 */
package com.galdarel.dashcrashers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolExitListener;
import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AppActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization starts right after super.onCreate, with this activity as context. The
        // listener logs every code it receives, and only code 11 gets a second log line; no other
        // code changes any state.
        PoolSdkHelper.init(this,new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int code, String msg) {
                PoolSdkLog.logInfo("callback: code:" + code + "msg:"+msg);
                switch (code) {
                    case 11: //初始化成功
                        PoolSdkLog.logInfo("游戏中POOLSDK_INIT_SUCCESS");
                        break;
                }
            }
        });

        // Because login is static, the re-login after a logout does not depend on this activity
        // instance. Its result reaches the game through the same UnitySendMessage calls as any
        // other login.
        PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                //注销成功, 返回到游戏 登录画面上
                login();
                PoolSdkLog.logInfo("游戏中logoutSuccess");
            }
        });




    }
    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle method below calls the superclass handler first and then hands the same
        // event to the SDK.
        PoolSdkHelper.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        PoolSdkHelper.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        PoolSdkHelper.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        PoolSdkHelper.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        PoolSdkHelper.onPause();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        PoolSdkHelper.onRestart();
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PoolSdkHelper.onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to the SDK here; the superclass handler is not called.
        PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PoolSdkHelper.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PoolSdkHelper.onSaveInstanceState(outState);

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PoolSdkHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        PoolSdkHelper.onWindowAttributesChanged(params);

    }


    //判断是否有 SDK的Exit接口 如果有，就走SDK的接口，没有就走游戏
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only a back-key press (ACTION_DOWN) is consumed and returns false. The
        // matching key-up and all other keys go to the default dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            //判断是否有 SDK的Exit接口 如果有， 走SDK的接口
            if (PoolSdkHelper.hasExitDialog()) {
                // Only result code 1 finishes the activity; any other code leaves the game
                // running.
                PoolSdkHelper.showExitDialog(new PoolExitDialogListener(){
                    @Override
                    public void onDialogResult(int code, String msg){
                        switch (code){
                            case 1:      //确定
                                finish();
                                break;
                        }
                    }
                });
            } else {
                // 没有， 走游戏内部接口
                showGameExitTips();
            }
            return false;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }

    }

    //游戏的 退出接口
    private void showGameExitTips(){
        // This dialog is shown when the SDK has no exit dialog of its own. Confirming does not
        // finish the activity directly: finish runs only when the SDK calls onExitGame.
        AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.this);
        int ic_dialog_alert_id = getResIdByName("ic_dialog_alert", "drawable");
        dialog.setIcon(ic_dialog_alert_id);
        dialog.setTitle("提示");
        dialog.setMessage("是否退出游戏?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PoolSdkHelper.exitGame(new PoolExitListener() {
                    @Override
                    public void onExitGame() {
                        finish();

                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }
    /**
     * Resolves a resource id at runtime from its name and type in this app's package. For example,
     * ("ic_dialog_alert", "drawable") gives that drawable's id, and getIdentifier returns 0 if the
     * package has no such resource.
     */
    private int getResIdByName(String resName, String resType) {
        return getResources().getIdentifier(resName, resType, getPackageName());
    }

    //按钮点击回调, 暂未使用
    public void yaOnClick(View view) {
    }
    //切换账号的例子
    private void switchAccount(){
        // Uses the first capability the SDK reports, in this order: switch account, logout,
        // channel user center. Only when none of these exists does it fall back to a fresh login.
        if(PoolSdkHelper.hasSwitchAccount()){
            PoolSdkHelper.switchAccount(AppActivity.this);
        }else if (PoolSdkHelper.hasLogout()){
            // If this logout succeeds, the callback registered in onCreate runs login again.
            PoolSdkHelper.logout(AppActivity.this);
        }else if (PoolSdkHelper.hasChannelCenter()){
            PoolSdkHelper.openChannelCenter();
        }else{
            login();
        }
    }
//打开论坛 的例子
    private void openForum(){
        PoolSdkHelper.openForum();
    }
    //注销 的例子
    private void logout(){
        //判断SDK有没有
        if(PoolSdkHelper.hasLogout()){
            // When the SDK reports no logout support, this method does nothing.
            PoolSdkHelper.logout(AppActivity.this);
        }
    }
    //登录到SDK 例子
    public static void login() {
        Log.e("gamechanelId",PoolSdkHelper.getGameChannelId());
        String extraInfo = "登录自定义字段";
        // Being static, login can be called both from the logout callback and from code that holds
        // no activity reference.
        PoolSdkHelper.login(extraInfo, new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo poolLoginInfo){
                String userType = poolLoginInfo.getUserType();
                String timestamp = poolLoginInfo.getTimestamp();
                String openId = poolLoginInfo.getOpenID();
                System.out.println("登录成功" + "  userType = " + userType + "; timestamp = " + timestamp + "; openId = " + openId);
                // The open id is appended to the LoginSucc prefix with no separator. For open id
                // 12345 the message is LoginSucc12345, so the receiver must strip the fixed prefix
                // to recover the id.
                UnityPlayer.UnitySendMessage("GameManager","JavaMessage","LoginSucc"+openId);
            }
            @Override
            public void onLoginFailed(String errorMsg){
                System.out.println("登录失败" + "  = " + errorMsg);
                // On failure only LoginFail is sent to the game; the error text appears in console
                // output alone.
                UnityPlayer.UnitySendMessage("GameManager","JavaMessage","LoginFail");
            }

        });
    }
    //充值接入样例
    public static void pay(int amount, int level, String productid, String productname, String productdesc, int exchange, String custominfo) {
        // Amount, level, product fields, exchange and custom come from the caller; server and role
        // id and name are fixed values. The integers are set as decimal strings, so an amount of
        // 600 becomes "600".
        PoolPayInfo poolPayInfo = new PoolPayInfo();
        poolPayInfo.setAmount(String.valueOf(amount)); // 充值数目
        //服务器信息
        poolPayInfo.setServerID("0"); //服务器ID
        poolPayInfo.setServerName("无"); //服务器名
        //角色信息
        poolPayInfo.setRoleID("0"); //角色ID
        poolPayInfo.setRoleName("无"); //角色名称
        poolPayInfo.setRoleLevel(String.valueOf(level)); //角色级别
        //商品详情信息
        poolPayInfo.setProductID(productid); //商品ID
        poolPayInfo.setProductName(productname); //商品名字
        poolPayInfo.setProductDesc(productdesc); //商品描述
        poolPayInfo.setExchange(String.valueOf(exchange));
        poolPayInfo.setCustom(custominfo); //自定义字段
        //充值接口调用
        PoolSdkHelper.pay(poolPayInfo, new PoolPayListener() {
            @Override
            public void onPaySuccess(String paramCustom){
                System.out.println("支付成功" + "  = " + paramCustom);
                // On success the game receives only the custom string the SDK hands back, under
                // the JavaPaySuccess method.
                UnityPlayer.UnitySendMessage("GameManager", "JavaPaySuccess", paramCustom);
            }

            @Override
            public void onPayFailed(String paramCustom, String errorMsg){
                System.out.println("支付失败" + "  = " + paramCustom + "; errorMsg = " + errorMsg);
                // On failure the custom string and the error are joined into one message. For
                // custom "abc" and error "timeout" the game receives "abc; errorMsg: timeout".
                UnityPlayer.UnitySendMessage("GameManager", "JavaPayFail", paramCustom + "; errorMsg: " + errorMsg);
            }

        });

    }
    //角色数据提交
    public static void submitRoleData(String roleid, int rolelevel, String rolename, String custominfo, long createtime, long changetime, int viplevel, int money, int calltype) {
        // The caller supplies id, level, name, custom text, both times, VIP level, money and call
        // type; sex, server, party, role type and money type are fixed. The int arguments are set
        // as decimal strings, while the two long times are passed as numbers.
        PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
        poolRoleInfo.setRoleID(roleid); //角色ID
        poolRoleInfo.setRoleLevel(String.valueOf(rolelevel)); //角色级别
        poolRoleInfo.setRoleSex("0"); //角色性别
        poolRoleInfo.setRoleName(rolename); //角色名称
        poolRoleInfo.setServerID("0"); // 服务器ID
        poolRoleInfo.setServerName("无"); // 服务器名称
        poolRoleInfo.setCustom(custominfo); //自定义字段
        poolRoleInfo.setRoleCTime(createtime); //角色创建时间
        poolRoleInfo.setPartyName("无"); //帮派宗族
        poolRoleInfo.setRoleType("无"); //角色职业
        poolRoleInfo.setRoleChangeTime(changetime); //角色级别改变时间
        poolRoleInfo.setVipLevel(String.valueOf(viplevel)); //vip等级
        poolRoleInfo.setDiamond(String.valueOf(money)); //游戏钻石数
        poolRoleInfo.setMoneyType("金币"); //游戏货币类别
        poolRoleInfo.setCallType(String.valueOf(calltype)); //调用类型
        //角色数据提交接口调用
        PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener() {
            @Override
            public void onRoleDataSuccess(String paramCustom){
                System.out.println("提交角色数据成功" + "  = " + paramCustom);
            }
        });

    }

    //是否有渠道用户中心
    public static boolean hasChannelCenter() {
        // These two methods are thin static wrappers, so the channel user center can be checked
        // for and opened without an activity instance.
        return PoolSdkHelper.hasChannelCenter();
    }
    //打开渠道用户中心
    public static void channelCenter() {
        PoolSdkHelper.openChannelCenter();
    }

}
