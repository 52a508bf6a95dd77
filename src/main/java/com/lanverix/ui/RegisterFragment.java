/*
 * Drives the registration screen inside DDGameLoginActivity with two modes chosen by loginType:
 * phone number plus SMS code, or account plus password. Listener classes in the same package call
 * sendPhoneCode, submitRegister and quickRegister. Each of these opens progressDialog and posts a
 * non-cached request through TaskUtil, and the matching callback dismisses that dialog and, on
 * success, calls back onRegisterSuccess or completeLogin. Both end points store the auth, the user
 * id and the encrypted password in SdkManager.prefs and through UserDao, notify
 * DDGameInstace.mUserCallback, and finish the activity.
 */
package com.lanverix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.config.ApiUrls;
import com.lanverix.config.SdkManager;
import com.lanverix.database.UserDao;
import com.lanverix.database.UserRecord;
import com.lanverix.http.HttpRequestTask;
import com.lanverix.utils.DeviceUtil;
import com.lanverix.utils.ResourceUtil;
import com.lanverix.utils.RsaEncryptor;
import com.lanverix.utils.TaskUtil;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set in createView. The id lookups in initViews and onClick, and the drawable lookups in
     * SendCodeCallback and SendCodeTimer, resolve resources against it.
     */
    String packageName;

    LinearLayout backLoginLayout;
    LinearLayout firstTryLayout;

    /**
     * Only 1 and 2 are handled: for any other value updateTabs leaves the form layouts unchanged
     * and submitRegister sends nothing. It starts at 1, so the phone form shows first.
     */
    int loginType = 1;//1:手机 2:帐号

    TextView phoneTab;
    TextView accountTab;

    //协议
    private TextView warningText;

    private TextView qqText;
    //切换
    LinearLayout accountLayout;
    LinearLayout phoneLayout;

    View accountLine;
    View phoneLine;

    //账号
    EditText accountInput;
    EditText passwordInput;

    EditText phoneInput;
    EditText codeInput;

    TextView registerButton;
    /**
     * Disabled and relabelled by SendCodeCallback and SendCodeTimer during the 60-second wait
     * after a code is sent.
     */
    TextView sendCodeView;


    /**
     * Replaced on each request. The callback dismisses whichever dialog this field holds when the
     * reply arrives, so it must be set before the task is executed.
     */
    ProgressDialog progressDialog;
    /**
     * Set in onAttach by casting the host activity, so attaching this fragment to any other
     * activity type throws ClassCastException.
     */
    private DDGameLoginActivity loginActivity;

    /**
     * Inflates the activity_register layout, looked up by name in the app's own package, and
     * records that package for later lookups.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        packageName = getActivity().getPackageName();
        int layout = ResourceUtil.getResourceId(packageName, "layout", "activity_register");
        return inflater.inflate(layout, container, false);
    }

    /**
     * Looks up each view by its id name. It wires the tabs and the back-to-login row to this
     * fragment's onClick and the code, submit and quick-register views to their own listeners.
     */
    @Override
    protected void initViews() {
        super.initViews();

        int phoneTabId = ResourceUtil.getResourceId(packageName, "id", "registerPhoneTv");
        phoneTab = (TextView)rootView.findViewById(phoneTabId);
        int accountTabId = ResourceUtil.getResourceId(packageName, "id", "registerAccountTv");
        accountTab = (TextView)rootView.findViewById(accountTabId);
        phoneTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);


        //协议
        int register_warningId = ResourceUtil.getResourceId(packageName, "id", "register_warning");
        warningText = (TextView) rootView.findViewById(register_warningId);

        int registerPhoneEtId = ResourceUtil.getResourceId(packageName, "id", "registerPhoneEt");
        phoneInput = (EditText)rootView.findViewById(registerPhoneEtId);
        int registerRoundedEtId = ResourceUtil.getResourceId(packageName, "id", "registerRoundedEt");
        codeInput = (EditText)rootView.findViewById(registerRoundedEtId);
        int registerRoundedTvId = ResourceUtil.getResourceId(packageName, "id", "registerRoundedTv");
        sendCodeView = (TextView)rootView.findViewById(registerRoundedTvId);

        sendCodeView.setOnClickListener(new RegisterSendCodeListener(this));

        int registerAccountEtId = ResourceUtil.getResourceId(packageName, "id", "registerAccountEt");
        accountInput = (EditText)rootView.findViewById(registerAccountEtId);
        int registerPasswordEtId = ResourceUtil.getResourceId(packageName, "id", "registerPasswordEt");
        passwordInput = (EditText)rootView.findViewById(registerPasswordEtId);

        int registerDoTvId = ResourceUtil.getResourceId(packageName, "id", "registerDoTv");
        registerButton = (TextView)rootView.findViewById(registerDoTvId);

        registerButton.setOnClickListener(new RegisterSubmitListener(this));

        int registerBackLoginId = ResourceUtil.getResourceId(packageName, "id", "registerBackLoginLl");
        backLoginLayout = (LinearLayout)rootView.findViewById(registerBackLoginId);
        backLoginLayout.setOnClickListener(this);

        int registerFirstTryId = ResourceUtil.getResourceId(packageName, "id", "registerFirstTryTv");

        firstTryLayout = (LinearLayout)rootView.findViewById(registerFirstTryId);
        firstTryLayout.setOnClickListener(new RegisterQuickListener(this));

        int phoneLayoutId = ResourceUtil.getResourceId(packageName, "id", "registerPhoneLl");
        phoneLayout = (LinearLayout)rootView.findViewById(phoneLayoutId);
        int accountLayoutId = ResourceUtil.getResourceId(packageName, "id", "registerAccountLl");
        accountLayout = (LinearLayout)rootView.findViewById(accountLayoutId);

        int phoneLineId = ResourceUtil.getResourceId(packageName, "id", "registerPhoneBottomLineV");
        phoneLine = rootView.findViewById(phoneLineId);
        int accountLineId = ResourceUtil.getResourceId(packageName, "id", "registerAccountBottomLineV");
        accountLine = rootView.findViewById(accountLineId);


        int qq_tvId = ResourceUtil.getResourceId(packageName, "id", "qq_num_tv");
        qqText = (TextView)rootView.findViewById(qq_tvId);
        qqText.setText("123456789");
        qqText.setOnClickListener(new ContactQqListener(this));
        // Must come after every view field above is assigned, because updateTabs touches the tabs,
        // layouts, lines and warning text.
        updateTabs();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loginActivity = (DDGameLoginActivity)activity;
    }

    /**
     * Resolves the three ids by name on each click and compares them with the clicked view's id;
     * clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        int phoneTabId = ResourceUtil.getResourceId(packageName, "id", "registerPhoneTv");
        int accountTabId = ResourceUtil.getResourceId(packageName, "id", "registerAccountTv");

        int backLoginId = ResourceUtil.getResourceId(packageName, "id", "registerBackLoginLl");

        if(v.getId()==phoneTabId){
            loginType = 1;
            updateTabs();
        }else if(v.getId()==accountTabId){
            loginType = 2;
            updateTabs();
        }else if(v.getId()==backLoginId){
            loginActivity.returnToLogin();
        }
    }

    /**
     * 更新tab页
     */
    private void updateTabs() {
        // Rebuilds the agreement text and attaches a new AgreementListener on each tab switch; the
        // text is rendered from HTML so the agreement title shows in its own colour.
        warningText.setText(Html.fromHtml("点击\"立即注册\"即表示同意"+"<font color=\"#0099CC\">《用户服务协议》</font>"));
        warningText.setOnClickListener(new AgreementListener(this));

        // Phone mode hides the account form and shows the phone form, with the phone tab in orange
        // and the other tab grey; the bottom line is shown under the tab that is not selected.
        if(loginType== 1){

            accountLayout.setVisibility(View.GONE);
            accountLine.setVisibility(View.VISIBLE);

            phoneLine.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);

            phoneTab.setTextColor(Color.rgb(255, 102, 0));
            accountTab.setTextColor(Color.rgb(153, 153, 153));

        }else if(loginType== 2){

            accountLayout.setVisibility(View.VISIBLE);
            accountLine.setVisibility(View.GONE);

            phoneLine.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);

            accountTab.setTextColor(Color.rgb(255, 102, 0));
            phoneTab.setTextColor(Color.rgb(153, 153, 153));

        }

    }
    /**
     * Validates the form for the current loginType and posts it to the register URL. Both modes
     * send the same keys: type, mobile, code and deviceimei. In phone mode, mobile and code carry
     * the phone number and SMS code; in account mode they carry the account name and the encrypted
     * password.
     */
    final void submitRegister() {
        if(loginType==1){
            // Inputs are trimmed before the emptiness checks, so a field holding only spaces
            // counts as empty.
            final String phone = phoneInput.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            final String code = codeInput.getText().toString().trim();
            if(TextUtils.isEmpty(code)){
                Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中", true, true);
            progressDialog.setCanceledOnTouchOutside(false);

            // The phone number is handed to the callback, which uses it as the saved account name.
            HttpRequestTask task = new HttpRequestTask().setListener(new PhoneRegisterCallback(this, phone));
            task.setCacheable(false);//不缓存

            //请求url
            String url = ApiUrls.getRegisterUrl(getActivity());

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("type", loginType + "");
            requestParams.put("mobile", phone);
            requestParams.put("code", code);
            requestParams.put("deviceimei", DeviceUtil.getDeviceId2(getActivity()));//唯一识别码

            //执行
            TaskUtil.executeTask(TaskUtil.Type.commit, task, url, requestParams);
        }else if(loginType==2){
            final String account = accountInput.getText().toString().trim();
            if(TextUtils.isEmpty(account)){
                Toast.makeText(getActivity(), "帐号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            final String password = passwordInput.getText().toString().trim();
            if(TextUtils.isEmpty(password)){
                Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The length is counted after trimming: "abc12" (5 characters) and any 21-character
            // password are rejected, while "abc123" (6) is accepted.
            if(password.length()<6 || password.length()>20){
                Toast.makeText(getActivity(), "密码长度应为6-20位", Toast.LENGTH_SHORT).show();
                return;
            }

            progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中", true, true);
            progressDialog.setCanceledOnTouchOutside(false);

            // The callback keeps the plain password so onRegisterSuccess can encrypt it again for
            // storage.
            HttpRequestTask task = new HttpRequestTask().setListener(new AccountRegisterCallback(this, account, password));
            task.setCacheable(false);//不缓存

            //请求url
            String url = ApiUrls.getRegisterUrl(getActivity());

            //密码加密
            long unixTime = System.currentTimeMillis() / 1000L;
            // The password is prefixed with the current Unix time in seconds before encryption;
            // for example, 1234567890 ms gives 1234567 and the plaintext "1234567|abc123". Stored
            // copies use 0 in place of the time.
            String postPassword = unixTime + "|" +password;
            String newPassword = RsaEncryptor.encrypt(postPassword);

            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("type", loginType + "");
            requestParams.put("mobile", account);
            requestParams.put("code", newPassword);
            requestParams.put("deviceimei", DeviceUtil.getDeviceId2(getActivity()));//唯一识别码

            //执行
            TaskUtil.executeTask(TaskUtil.Type.commit, task, url, requestParams);

        }
    }
    /**
     * Requests an SMS code for the typed phone number. Only emptiness is checked, and the type
     * parameter is fixed at 1 whatever loginType holds.
     */
    final void sendPhoneCode() {
        final String phone = phoneInput.getText().toString().trim();

        if(TextUtils.isEmpty(phone)){
            Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中", true, true);
        progressDialog.setCanceledOnTouchOutside(false);

        HttpRequestTask task = new HttpRequestTask().setListener(new SendCodeCallback(this));
        task.setCacheable(false);//不缓存

        //请求url
        String url = ApiUrls.getSendCodeUrl(getActivity());

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("type", 1 + "");
        requestParams.put("mobile", phone);

        //执行
        TaskUtil.executeTask(TaskUtil.Type.commit, task, url, requestParams);

    }
    /**
     * Reads no input. The device id comes from SdkManager.prefs, whereas submitRegister
     * uses DeviceUtil.
     */
    final void quickRegister() {
        progressDialog = ProgressDialog.show(getActivity(), "", "正在请求中", true, true);
        progressDialog.setCanceledOnTouchOutside(false);

        HttpRequestTask task = new HttpRequestTask().setListener(new QuickRegisterCallback(this));
        task.setCacheable(false);//不缓存

        String url = ApiUrls.getTryPlayingUrl(getActivity());

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("deviceimei", SdkManager.prefs.getDeviceId());

        //执行
        TaskUtil.executeTask(TaskUtil.Type.commit, task, url, requestParams);

    }

    /**
     * Finishes a quick registration from a UserRecord whose password is already encrypted. It
     * shows the float view and notice, stores the auth, user id, name, encrypted password and
     * plain length in prefs and the user store, reports the user id and auth to the user callback
     * if one is set, and closes the host activity.
     */
    final void completeLogin(UserRecord userRecord) {
        DDGameInstace.createFloatView();
        DDGameInstace.showNotice();
        //保存登录信息
        SdkManager.prefs.setAuth(userRecord.remark);
        // date carries the user id and remark carries the auth, as set by QuickRegisterCallback.
        SdkManager.prefs.setLoginUserId(userRecord.date);

        SdkManager.prefs.setAccountName(userRecord.name);
        SdkManager.prefs.setAccountPwd(userRecord.password);
        SdkManager.prefs.setAccountPwdCount(userRecord.passwordCount);

        saveAccount(userRecord.name, userRecord.password, userRecord.passwordCount);
        if(DDGameInstace.mUserCallback!=null){
            DDGameInstace.mUserCallback.Success(userRecord.date, userRecord.remark);

        }

        getActivity().finish();
    }
    /**
     * Finishes a phone or account registration from plain values. It encrypts "0|" plus the
     * password (abc123 becomes "0|abc123" before RsaEncryptor.encrypt), stores the result with the
     * plain length in prefs and the user store, then reports and closes like completeLogin.
     */
    final void onRegisterSuccess(String auth, String userId, String account, String password) {
        DDGameInstace.createFloatView();
        DDGameInstace.showNotice();
        //保存登录信息
        SdkManager.prefs.setAuth(auth);
        SdkManager.prefs.setLoginUserId(userId);

        //密码加密处理
        String postPassword = 0 + "|" + password;
        String newPassword = RsaEncryptor.encrypt(postPassword);

        SdkManager.prefs.setAccountName(account);
        SdkManager.prefs.setAccountPwd(newPassword);
        // The stored count is the plain length, 6 for abc123, not the length of the encrypted
        // text.
        SdkManager.prefs.setAccountPwdCount(password.length());

        saveAccount(account, newPassword, password.length());
        if(DDGameInstace.mUserCallback!=null){
            DDGameInstace.mUserCallback.Success(userId, auth);
        }

        getActivity().finish();
    }

    /**
     * Writes the account, encrypted password and plain length through a new UserDao built on the
     * host activity.
     */
    private void saveAccount(String account, String password, int passCount) {
        new UserDao(getActivity()).saveUser(account, password, passCount);
    }


}
