/*
 * Shows one withdrawal or refund deal, passed in the intent under "accountdeal", and lets the
 * operator approve or reject it. initView fills the labels from the deal. Based on the deal's type
 * (0 or 1), it starts one detail request whose callback fills the balance and phone labels. Bank
 * fields come from the deal's JSON bank info string, parsed with Gson. Both action buttons open
 * the same dialog, in approve or reject mode, which sends a DoAccountDealRequest with op "2" or
 * "1"; the result updates the processing button and shows a toast.
 */
package com.wellara.expert.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.common.async_http.BaseResponse;
import com.common.async_http.IResponseListener;
import com.common.json.GlobalGSon;
import com.common.util.Tools;
import com.wellara.expert.AppContext;
import com.wellara.expert.R;
import com.wellara.expert.model.AccountDeal;
import com.wellara.expert.model.BankInfo;
import com.wellara.expert.requests.DoAccountDealRequest;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest;
import com.wellara.expert.requests.GetCounselorDeatilPreviewRequest.CounselorDetailsResponse;
import com.wellara.expert.requests.GetUserDeatilRequest;
import com.wellara.expert.requests.GetUserDeatilRequest.GetUserDeatilResponse;
import com.wellara.expert.utils.LogUtils;

public class BackstageWithdrawDeposit extends RootActivity implements View.OnClickListener{
	private TextView titlebar_textview_title;
	private ImageButton leftbtn;
	private DoAccountDealRequest doAccountDealRequest;
	private TextView user_textview,number_textview,cellphone_textview,account_balance_textview,application_textview,
	bank_textview,card_number_textview,username_textview,bank_address_textview;
	private Button processing_state_btn,through_refused_btn;
	/**
	 * Deal shown on this screen; when it is null, the user and number labels are cleared and no
	 * detail request starts.
	 */
	private AccountDeal selor;
	private GetCounselorDeatilPreviewRequest getCounselorDeatilRequest;
	private GetUserDeatilRequest getUserDeatilRequest;
	/**
	 * Last successful detail responses, kept after their callbacks run.
	 */
	private CounselorDetailsResponse resUser;
	private GetUserDeatilResponse resUserDetail;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backstage_withdraw_deposit);
		selor =(AccountDeal) this.getIntent().getSerializableExtra("accountdeal");
		initView();
	}
	
	public void initView(){
		titlebar_textview_title =(TextView)findViewById(R.id.titlebar_textview_title);
		titlebar_textview_title.setText("后台—账户—提现与退款");
		leftbtn = (ImageButton)findViewById(R.id.left_btn);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		
		user_textview =(TextView)findViewById(R.id.user_textview);
		
		if(selor != null){
			// Only types 0 and 1 set a label prefix; any other type leaves the label as the layout
			// has it. getType must not be null here.
			if(selor.getType().intValue() == 0){//专家
				user_textview.setText("专家："+selor.getNickName());
			}else if(selor.getType().intValue() == 1){//用户
				user_textview.setText("用户："+selor.getNickName());
			}
		}else{
			user_textview.setText("");	
		}
		
		number_textview =(TextView)findViewById(R.id.number_textview);
		if(selor!= null){
		 if(selor.getUserId()!=null){
			 // The shown number is the user id plus 10000, so user id 25 shows as 10025; the
			 // parentheses make the sum happen before string concatenation.
			 number_textview.setText("编号："+(10000+selor.getUserId()));
		 }else{
			 number_textview.setText("编号：");
		 }
		}else{
			number_textview.setText("编号：");
		}
		cellphone_textview =(TextView)findViewById(R.id.cellphone_textview);
		account_balance_textview =(TextView)findViewById(R.id.account_balance_textview);
		// Placeholder until a detail response fills in the balance.
		account_balance_textview.setText("账户余额；");
		application_textview =(TextView)findViewById(R.id.application_textview);
		if(selor != null){
			if(selor.getType().intValue() == 0){//专家
				application_textview.setText(LogUtils.getStringToHtml(this,R.string.turnove,selor.getDealAmonut()));
				// The same type value picks the detail request: type 0 fetches the expert's
				// profit, type 1 the user's balance; both also supply the phone.
				launchGetCounselorDeatilRequest(selor.getUserId()+"", false);
			}else if(selor.getType().intValue() == 1){//用户
				application_textview.setText(LogUtils.getStringToHtml(this,R.string.turnove1,selor.getDealAmonut()));
				launchGetUserDeatilRequest(selor.getUserId()+"");
			}
		}else{
			application_textview.setText("");	
		}
	
		bank_textview =(TextView)findViewById(R.id.bank_textview);
		card_number_textview =(TextView)findViewById(R.id.card_number_textview);
		username_textview =(TextView)findViewById(R.id.username_textview);
		bank_address_textview =(TextView)findViewById(R.id.bank_address_textview);
		// Bank labels are set only when the deal carries a non-empty bank info string; otherwise
		// they keep the layout's text.
		if(selor != null && !Tools.isEmpty(selor.getBankInfo())){
			
			BankInfo bankinfo=GlobalGSon.getInstance().fromJson(selor.getBankInfo(), BankInfo.class);
			bank_textview.setText("银行名称：  "+bankinfo.getBankName());
			card_number_textview.setText("卡号："+bankinfo.getCardNumber());
			username_textview.setText("户名："+bankinfo.getOwnerName());
			bank_address_textview.setText("开户行地址："+bankinfo.getBankAddress());
		}
		
		processing_state_btn =(Button)findViewById(R.id.processing_state_btn);
		through_refused_btn =(Button)findViewById(R.id.through_refused_btn);
		// Statuses 0 and 1 leave both buttons enabled, and status 2 disables both. Any other
		// status, or a null deal, keeps the layout's default button state.
		if(selor != null && selor.getStatus() == 0){
			processing_state_btn.setText("待处理");
			through_refused_btn.setText("拒绝");
			processing_state_btn.setEnabled(true);
			through_refused_btn.setEnabled(true);
		}else if(selor != null && selor.getStatus() == 1){
			processing_state_btn.setText("待处理");
			through_refused_btn.setText("拒绝");
			processing_state_btn.setEnabled(true);
			through_refused_btn.setEnabled(true);
			
		}else if(selor != null && selor.getStatus() == 2){//已处理
			processing_state_btn.setText("已处理");
			through_refused_btn.setText("拒绝");
			processing_state_btn.setEnabled(false);
			through_refused_btn.setEnabled(false);
		}
		processing_state_btn.setOnClickListener(this);
		through_refused_btn.setOnClickListener(this);
	}
	//专家的账户余额
	private void launchGetCounselorDeatilRequest(String counselorId, boolean isPreview) {
		getCounselorDeatilRequest = new GetCounselorDeatilPreviewRequest(counselorId,isPreview);
		getCounselorDeatilRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// Only a successful response carrying CounselorDetailsResponse clears the request
				// field and updates labels; every other outcome shows the server message.
				if (response.isSuccess() && (response.getData()!=null)
						&& (response.getData() instanceof CounselorDetailsResponse)) {
					getCounselorDeatilRequest = null;
					resUser = (CounselorDetailsResponse) response.getData();
					if(resUser.getCounselor() != null) {
						account_balance_textview.setText("账户余额："+Tools.getDoubleRound(resUser.getCounselor().getProfit()));
						cellphone_textview.setText("手机："+resUser.getCounselor().getUserName());
					}
					
				} else {
					LogUtils.popupToastCenter(BackstageWithdrawDeposit.this, response.getMsg());
				}

			}
		});
	}
	
//用户的账户余额
	private void launchGetUserDeatilRequest(String userId) {
		getUserDeatilRequest = new GetUserDeatilRequest(userId);
		getUserDeatilRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				// Same handling as the expert request, but it reads the user's balance instead of
				// profit.
				if (response.isSuccess() && (response.getData()!=null)
						&& (response.getData() instanceof GetUserDeatilResponse)) {
					getUserDeatilRequest = null;
					resUserDetail = (GetUserDeatilResponse) response.getData();
					if(resUserDetail.getUser() != null) {
						account_balance_textview.setText("账户余额："+Tools.getDoubleRound(resUserDetail.getUser().getBalance()));
						cellphone_textview.setText("手机："+resUserDetail.getUser().getUserName());
					}
					
				} else {
					LogUtils.popupToastCenter(BackstageWithdrawDeposit.this, response.getMsg());
				}

			}
		});
	}
	/**
	 * op 0 opens approve mode with a read-only prompt; any other op opens reject mode with an
	 * editable box for the reason.
	 */
	private void openAlertDialog(final int op){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.dialog, null);
		dialog.setView(view,0,0,0, 0);
		dialog.show();
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("帐户审核");
		final EditText txtchgedpay = (EditText)view.findViewById(R.id.txtchgedpay);
		final Button btnOk = (Button)view.findViewById(R.id.btnok);
		Button btncancel = (Button)view.findViewById(R.id.btncancel);
		if(op==0)
		{
			btnOk.setText("确定");
			txtchgedpay.setText("是否通过审核？");
			txtchgedpay.setEnabled(false);
		}
		else
		{
			btnOk.setText("拒绝");
			txtchgedpay.setText("");
			txtchgedpay.setEnabled(true);
			txtchgedpay.setBackgroundResource(R.drawable.dialogshape);
		}
		btnOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Both actions send the fixed operator name "admin".
				String admin="admin";
				if(op==0)
				{
					// Approval sends op "2" with an empty reason.
					launchDoAccountDealRequestOk(selor.getDealId()+"","2","",admin);
				}
				else
				{
					// An empty reason returns before dialog.cancel(), so the dialog stays open for
					// the operator to type one.
					if(txtchgedpay.getText().toString().length()==0)
					{
						LogUtils.popupToastCenter(BackstageWithdrawDeposit.this,"拒绝理由不能为空...");
						return;
					}
				// Rejection sends op "1" with the typed reason.
				launchDoAccountDealRequest(selor.getDealId()+"","1",txtchgedpay.getText().toString(),admin);
				}	dialog.cancel();
			}
		});
		btncancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dialog.cancel();
			}});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super.onKeyDown is not called, so exit() alone closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void exit(){
		// Dismisses the shared progress dialog held on AppContext before finishing.
		AppContext.progressDialog.dismiss();
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	/**
	 * Reject path: on success, the processing button keeps its pending text and stays enabled, and
	 * a toast reports the rejection.
	 */
	private void launchDoAccountDealRequest(String accountDealId, String op,
			String reason, String admin) {
		doAccountDealRequest = new DoAccountDealRequest(accountDealId, op, reason, admin);
		doAccountDealRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					// The request field is cleared only on success.
					doAccountDealRequest = null;
					processing_state_btn.setText("待处理");
					LogUtils.popupToastCenter(BackstageWithdrawDeposit.this, "对不起！您的请求被拒绝了。");
				} else {
					LogUtils.popupToastCenter(BackstageWithdrawDeposit.this, "失败," + response.getMsg());
				}
			}
		});
	}
	/**
	 * Approve path: on success, the processing button shows the processed text and is disabled; on
	 * failure, the toast shows the server message after a prefix.
	 */
	private void launchDoAccountDealRequestOk(String accountDealId, String op,
			String reason, String admin) {
		doAccountDealRequest = new DoAccountDealRequest(accountDealId, op, reason, admin);
		doAccountDealRequest.StartRequest(new IResponseListener() {
			@Override
			public void onRequestComplete(BaseResponse response) {
				if (response.isSuccess()) {
					doAccountDealRequest = null;
					processing_state_btn.setText("已处理");
					processing_state_btn.setEnabled(false);
					LogUtils.popupToastCenter(BackstageWithdrawDeposit.this, "恭喜您！您的申请通过了。");
				} else {
					LogUtils.popupToastCenter(BackstageWithdrawDeposit.this, "失败," + response.getMsg());
				}
			}
		});
	}
	@Override
	public void onClick(View v){
		// Both action buttons open the same dialog; the argument selects approve (0) or reject
		// (1).
		switch(v.getId()){
			case R.id.processing_state_btn:
				openAlertDialog(0);
			break;
			case R.id.through_refused_btn:
				openAlertDialog(1);
			break;
		case R.id.left_btn:
			exit();
			break;
		}
	}
}
