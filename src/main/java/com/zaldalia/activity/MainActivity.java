/*
 * Home screen whose three buttons open the discrete, independent and center control screens.
 * onCreate registers the activity with MyApplication and calls initBackground, which posts to
 * getImageForNongkang. Any reply other than "ERROR" is split on ';': the first part is shown in
 * main_imageview through AbImageLoader, and the second is passed to UpdateManager.checkUpdate. A
 * progress dialog covers the request from onStart to onFinish.
 */
package com.zaldalia.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.view.ioc.AbIocView;
import com.zaldalia.app.MyApplication;
import com.zaldalia.utils.ConstantsUtil;
import com.zaldalia.utils.UpdateManager;

import java.io.UnsupportedEncodingException;

public class MainActivity extends AbActivity {
	@AbIocView(id = R.id.discrete_goto_btn, click = "btnClick")
	private Button gotoDiscreteBtn;
	@AbIocView(id = R.id.independent_goto_btn, click = "btnClick")
	private Button gotoIndependentBtn;
	@AbIocView(id = R.id.center_goto_btn, click = "btnClick")
	private Button gotoCenterBtn;
	@AbIocView(id = R.id.main_imageview)
	private ImageView mainImageView;

	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Adds this activity to the application's activity list.
		MyApplication.getInstance().addActivity(this); 
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Runs after the content view is set, because the response handler writes into
		// mainImageView.
		initBackground();
	}
	
	public void initBackground() {
		AbRequestParams params = new AbRequestParams();
		// Sends "code" with an empty value.
		params.put("code", "");
		mAbHttpUtil.post(ConstantsUtil.serverIp
				+ "/zkhtgl/App/Main/getImageForNongkang", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String result) {
						if(!"ERROR".equals(result)){
							// The reply must hold at least two ';'-separated parts, because both
							// s[0] and s[1] are read; for example "img.png;2" displays img.png and
							// checks the update with "2".
							String[] s = result.split(";");
							AbImageLoader imageloader = new AbImageLoader(MainActivity.this);
							imageloader.display(mainImageView, s[0]);
							UpdateManager manager = new UpdateManager(MainActivity.this);
							// Both caught exceptions are only printed, so a failed update check
							// leaves the loaded image in place.
							try {
								manager.checkUpdate(s[1]);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStart() {
						AbDialogUtil.showProgressDialog(MainActivity.this, 0,
								"正在执行...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A network failure only shows a toast, and the image keeps its layout
						// default.
						Toast.makeText(MainActivity.this, "网络异常，请稍后重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(MainActivity.this);
					}
				});		
	}

	/**
	 * Each known id opens its control screen on top of this one; other views do nothing.
	 */
	public void btnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.discrete_goto_btn:
			intent.setClass(this, DiscreteControlActivity.class);
			startActivity(intent);
			break;
		case R.id.independent_goto_btn:
			intent.setClass(this, IndependentControlActivity.class);
			startActivity(intent);
			break;
		case R.id.center_goto_btn:
			intent.setClass(this, CenterControlActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
