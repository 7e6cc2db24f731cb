/*
 * A checkout screen anchored to the bottom edge. It reads the product, extra game data, allowed
 * payment type codes and orientation from the intent extras, and lists only the payment types
 * whose channel adapter is loaded. When the pay button is pressed, it starts payment for the type
 * reported by the grid's adapter. Other outcomes go back through Yodo1PayHelper.purchased: code 0
 * when the product is missing, the type is unknown or startPay throws, and code 2 when the user
 * leaves by the close button or the back key. The pay button accepts at most one press per second.
 */
package com.drateno.android.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.helper.ProductData;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.Yodo1PayViewCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.ToastUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;

import java.util.ArrayList;

/**
 * 支付界面Activity<br>
 * <br>
 */
public class Yodo1PayActivity extends Activity {

	/**
	 * Payment type codes from the extras, in the order they are listed. Replaced by alipay and
	 * wechat when the extra is missing or empty.
	 */
	private int[] arr_payTypes;
	private int orientation;
	/**
	 * Starts at 0, so the first press always passes the one-second check in callPay.
	 */
	private long clickPayTime = 0l;// 记录支付时间，限制1s内只能点击一次

	private ProductData productData;
	private String game_extra;
	/**
	 * Grid entries in the order of arr_payTypes. initConfig fills them once, before initView hands
	 * the list to the adapter.
	 */
	private ArrayList<Yodo1CashierGridViewAdapter.PayTypeBean> data = new ArrayList<Yodo1CashierGridViewAdapter.PayTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			productData = (ProductData) bundle.getSerializable("ProductData");
			if(productData != null) {
				YLog.d("Yodo1PayActivity productData : " + productData.toString());
			}

			game_extra = bundle.getString("game_extra");
			arr_payTypes = bundle.getIntArray("type");
			orientation = bundle.getInt("orientation");

			// Any value other than ORIENTATION_PORTRAIT, including 0 when the extra is absent,
			// locks the screen to landscape.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			if (arr_payTypes == null || arr_payTypes.length == 0) {
				arr_payTypes = new int[2];
				arr_payTypes[0] = PayType.alipay.val();
				arr_payTypes[1] = PayType.wechat.val();
			}
		}

		// This check also covers the case of no extras at all: productData stays null, so
		// initConfig never sees a null arr_payTypes. The failure is reported with code 0 and no
		// product before the screen closes.
		if (productData == null || TextUtils.isEmpty(productData.getProductId())) {
			YLog.e("Yodo1PayActivity, pay error... productId = null");
			Yodo1PayHelper.getInstance().purchased(0, "", null, PayType.channel);
			finish();
			return;
		}

		initConfig();

		setContentView(RR.layout(this, "drateno_games_layout_pay"));

		initView();

		// Makes the window as wide as the screen, as tall as its content, and pinned to the bottom
		// edge.
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
		// Touches outside the panel do not close it, so the close button, the back key and a
		// started payment are the ways out.
		setActivityFinishOnTouchOutside(false);
	}

	@SuppressLint("NewApi")
	private void setActivityFinishOnTouchOutside(boolean onTouchFinish) {
		setFinishOnTouchOutside(onTouchFinish);
	}


	/**
	 * Adds one grid entry, with its icon, label and platform, for each code whose payment type is
	 * known and whose channel adapter is loaded. Unknown codes and unloaded channels are skipped
	 * silently, a repeated code adds a repeated entry, and if nothing qualifies the grid is empty.
	 * For example, codes [wechat, alipay] with only wechat loaded yield a single wechat entry.
	 */
	private void initConfig() {
		for (int i = 0; i < this.arr_payTypes.length; i++) {
			if (this.arr_payTypes[i] == PayType.alipay.val()
					&& isChannelLoaded(PayType.alipay)) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR
						.drawable(this, "drateno_sdk_cashier_paytype_icon_alipay");
				payTypeBean.name = RR.stringTo(this,
						"drateno_string_cashier_paytype_name_alipay");
				payTypeBean.payType = Yodo1PayViewCallback.Platform.ALIPAY;
				data.add(payTypeBean);
			} else if (this.arr_payTypes[i] == PayType.wechat.val()
					&& isChannelLoaded(PayType.wechat)) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR
						.drawable(this, "drateno_sdk_cashier_paytype_icon_wechat");
				payTypeBean.name = RR.stringTo(this,
						"drateno_string_cashier_paytype_name_wechat");
				payTypeBean.payType = Yodo1PayViewCallback.Platform.WECHAT;
				data.add(payTypeBean);
			} else if (this.arr_payTypes[i] == PayType.carriers.val()
					&& isChannelLoaded(PayType.carriers)) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR.drawable(this,
						"drateno_sdk_cashier_paytype_icon_carriers");
				payTypeBean.name = RR.stringTo(this,
						"drateno_string_cashier_paytype_name_carriers");
				payTypeBean.payType = Yodo1PayViewCallback.Platform.CARRIER;
				data.add(payTypeBean);
			} else if (this.arr_payTypes[i] == PayType.channel.val()
					&& isChannelLoaded(PayType.channel)) {
				Yodo1CashierGridViewAdapter.PayTypeBean payTypeBean = new Yodo1CashierGridViewAdapter.PayTypeBean();
				payTypeBean.image = RR.drawable(this,
						"drateno_sdk_cashier_paytype_icon_channel");
				payTypeBean.name = RR.stringTo(this,
						"drateno_string_cashier_paytype_name_channel");
				payTypeBean.payType = Yodo1PayViewCallback.Platform.CHANNEL;
				data.add(payTypeBean);
			}
		}
	}

	/**
	 * Asks Yodo1PayHelper for the channel code of the type and counts the type as available only
	 * when the adapter factory has an adapter for that code. A null or empty code returns false
	 * without a factory lookup.
	 */
	private boolean isChannelLoaded(PayType payType) {
		String payChannelCode = Yodo1PayHelper.getInstance()
				.getPayChannelCode(this, payType);
		ChannelAdapterBase channelAdapter = null;
		if (!TextUtils.isEmpty(payChannelCode)) {
			channelAdapter = ChannelAdapterFactory.getInstance()
					.getChannelAdapter(payChannelCode);
		}
		return channelAdapter != null;
	}

	private void initView() {
		ImageButton btn_cancel = (ImageButton) findViewById(RR.id(this,
				"cashier_btn_exit"));
		Button btn_pay = (Button) findViewById(RR.id(this,
				"btn_cashier_pay"));

		// The close button reports code 2 with the channel type and no product, the same report
		// the back key sends.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Yodo1PayHelper.getInstance().purchased(
						2, "", null,
						PayType.channel);
				Yodo1PayActivity.this.finish();
			}
		});

		// The chosen payment type comes from the grid's adapter, not from this item listener,
		// which only logs.
		Yodo1PayCashierGridView gv_btns = (Yodo1PayCashierGridView) findViewById(RR
				.id(this, "cashier_gv_btns"));

		final Yodo1CashierGridViewAdapter adapter = new Yodo1CashierGridViewAdapter(this, data);
		gv_btns.setAdapter(adapter);
		gv_btns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				YLog.i("item click, index = " + index);
			}
		});
		gv_btns.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The screen closes only when callPay accepts the press. A throttled press or a missing
		// network leaves it open so the user can try again.
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean callSuc = callPay(adapter.getPayType());
				if (callSuc){
					Yodo1PayActivity.this.finish();
				}
			}
		});
	}

	
	/**
	 * Returns false, and does nothing else, when pressed within 1000 ms of the last accepted
	 * press. The time is stored before the network check, so a press turned down for lack of
	 * network also starts a new window. Example: after a press at 5000 ms, one at 5600 ms is
	 * ignored and one at 6100 ms passes.
	 */
	private boolean callPay(Yodo1PayViewCallback.Platform payType) {
		// 为避免用户重复提交支付订单，限制1s内不做重复支付
		long curTime = System.currentTimeMillis();
		if (curTime - clickPayTime < 1000) {
			return false;
		}
		clickPayTime = curTime;

		if (!Yodo1NetWorkUtils.isNetworkConnected(Yodo1PayActivity.this)) {
			ToastUtils.showToast(
					Yodo1PayActivity.this,
					RR.stringTo(Yodo1PayActivity.this,
							"drateno_string_network_error"));
			return false;
		}

		// Maps the grid's platform to a PayType; a null or unlisted platform leaves type null.
		PayType type = null;
		if (payType == Yodo1PayViewCallback.Platform.ALIPAY) {
			type = PayType.alipay;
		} else if (payType == Yodo1PayViewCallback.Platform.WECHAT) {
			type = PayType.wechat;
		} else if (payType == Yodo1PayViewCallback.Platform.CHANNEL) {
			type = PayType.channel;
		} else if (payType == Yodo1PayViewCallback.Platform.CARRIER) {
			type = PayType.carriers;
		}

		if (type != null) {
            try {
                YLog.e("Yodo1PayActivity, callPay, payType = " + type);
                // An error thrown by startPay is reported as a failed purchase (code 0), and the
                // method still returns true so the screen closes.
                Yodo1PayHelper.getInstance().startPay(Yodo1PayActivity.this, type, productData, game_extra);
            } catch (Exception e) {
                e.printStackTrace();
                Yodo1PayHelper.getInstance().purchased(0, "", productData, type);
            }
        } else {
			// An unknown platform is reported as failure code 0 and the screen finishes here, yet
			// the method still returns true.
			YLog.e("Yodo1PayActivity, error, payType = unknown");
			Yodo1PayHelper.getInstance().purchased(
					0, "", null, PayType.channel);
			finish();
		}

		return true;
	}


	@Override
	public void onBackPressed() {
		// Back counts as a user cancel, with code 2 like the close button. super is not called, so
		// the finish here is what closes the screen.
		Yodo1PayHelper.getInstance().purchased(
				2, "", null, PayType.channel);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A key-down outside the window bounds is consumed, so it never reaches the default
		// Activity handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(true == isOutOfBounds(this,event)){
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to this window, and a touch counts as outside only beyond the
	 * window touch slop. Example: with a decor width of 1080 and a slop of 16, x = 1097 is
	 * outside, while x = 1090 or x = -10 is inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
