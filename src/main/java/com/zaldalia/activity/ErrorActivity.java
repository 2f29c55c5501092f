/*
 * Shows alarm records (titled "报警记录") for the items the server returns, with one button per item
 * above a pull-to-refresh list. onCreate sets up the title bar and the pull view, then init()
 * posts midType, parses an ErrorModel, builds the buttons through addMenuBtn() and binds the first
 * page of rows to the list. After that, a button tap, a pull down (refresh) and a pull up
 * (loadMore) each post to getMoreOrRefresh with the selected item's MID and a page number. Each
 * then clears or extends model's rows and notifies the adapter. currentBtnId and currentPage are
 * the state these three paths share.
 */
package com.zaldalia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbLogUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.titlebar.AbTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldalia.adapter.ErrorListAdapter;
import com.zaldalia.app.MyApplication;
import com.zaldalia.model.ButtonModel;
import com.zaldalia.model.ErrorModel;
import com.zaldalia.utils.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ErrorActivity extends AbActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

	@AbIocView(id = R.id.error_listview)
	private ListView listView;

	private AbHttpUtil mAbHttpUtil = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ErrorListAdapter adapter = null;
	/**
	 * Paging is 1-based. refresh() and onClick() reset this to 1, and loadMore() increments it
	 * before sending the request and takes it back when the request fails.
	 */
	private int currentPage = 1;
	/**
	 * Starts empty and is replaced whole by init's parsed reply. Its list drives the buttons, and
	 * its page rows feed the adapter, which later requests clear or extend in place.
	 */
	private ErrorModel model = new ErrorModel();
	private String midType;

	private LinearLayout mBtnRoot;
	/**
	 * One entry per item in model's list, with the id equal to the item's index, so ids run 0, 1,
	 * 2 and so on.
	 */
	private ArrayList<ButtonModel> buttonArray;
	/**
	 * Maps a button id written as a string (for example "2") to its Button, so onClick can restyle
	 * the old and the new selection.
	 */
	private HashMap<String, Button> buttonMap;
	/**
	 * Id of the highlighted button. Because ids equal list indexes, it also picks
	 * model.getList().get(currentBtnId), whose MID every paged request sends. Tapping the third
	 * button sets it to 2.
	 */
	private int currentBtnId;
	private Button currentBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局文件
		setAbContentView(R.layout.activity_error);
		//添加该Activity到MyApplication 方便以后一次性销毁
		MyApplication.getInstance().addActivity(this);
		//创建httpUtil
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		//自定义titlebar
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("报警记录");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10,0,0,0);
		mAbTitleBar.setLogoLine(R.drawable.line);

		mBtnRoot = (LinearLayout)findViewById(R.id.error_btn_linearLayout);
		//获取自定义的下拉刷新控件
		mAbPullToRefreshView = (AbPullToRefreshView)this.findViewById(R.id.error_pullrefreshview);
		//设置下拉刷新监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		//设置上拉加载更多监听器
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//加载进度条
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		// Runs after mBtnRoot and mAbPullToRefreshView are found, because its reply adds buttons
		// to mBtnRoot and later pulls go through the pull view.
		init();

	}

	private void init() {
		// The first request sends only the "midType" extra of the Intent that started this screen.
		midType = this.getIntent().getStringExtra("midType");

		AbRequestParams params = new AbRequestParams();
		params.put("midType",midType);
		mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Error/main", params,
				new AbStringHttpResponseListener() {
			@Override
					public void onSuccess(int statusCode, String result) {
						// A body of exactly "ERROR" leaves the screen with no buttons and no
						// adapter. Any other body is parsed as a full ErrorModel.
						if(!"ERROR".equals(result)){
							Type listType = new TypeToken<ErrorModel>(){}.getType();

							model = new Gson().fromJson(result, listType);
							buttonArray = new ArrayList<ButtonModel>();
							// Button ids are the list indexes, so a reply with three items yields
							// ButtonModels 0, 1 and 2.
							for(int i = 0;i < model.getList().size();i++){
								buttonArray.add(new ButtonModel(i,model.getList().get(i).getNAME()));
							}
							addMenuBtn();
							// The adapter is created once, here, over the first page's rows.
							// refresh, onClick and loadMore only change model's row list and call
							// notifyDataSetChanged.
							adapter =  new ErrorListAdapter(ErrorActivity.this,
						    		model.getPage().getRows());
						    listView.setAdapter(adapter);
						}
					}
							
					@Override
					public void onStart() {
						// The progress dialog opened here is removed in onFinish.
						AbDialogUtil.showProgressDialog(ErrorActivity.this, 0,
								"正在执行...");
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(ErrorActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(ErrorActivity.this);
					}
				});
	}

	/**
	 * Rebuilds the button row from buttonArray. It clears mBtnRoot, wraps each Button in its own
	 * LinearLayout with margins 10, 10, 20, 10, and registers each one in a new buttonMap. It does
	 * nothing while buttonArray is null.
	 */
	private void addMenuBtn() {
		if(buttonArray!=null){
			buttonMap = new HashMap<String, Button>();
			mBtnRoot.removeAllViews();
			for (int i = 0; i < buttonArray.size(); i++) {
				LinearLayout linearLayout = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 20, 10);
				linearLayout.setLayoutParams(lp);
				Button button = new Button(getApplicationContext());
				ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
				          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				      button.setId(buttonArray.get(i).getId());
				      button.setLayoutParams(layoutparams);
				      button.setText(buttonArray.get(i).getName());
				      // The first button gets the selected background and becomes currentBtnId.
				      // With items 0 to 2, button 0 starts highlighted, and refresh and loadMore
				      // target item 0.
				      if(i==0) {
				        button.setBackgroundResource(R.drawable.inde_button_selector_bg);
				        currentBtnId = buttonArray.get(i).getId();
				      }
				      else
				        button.setBackgroundResource(R.drawable.inde_button_bg);
				      // Every button shares the activity as its listener, and onClick tells them
				      // apart by view id.
				      button.setOnClickListener(this);
				      buttonMap.put(buttonArray.get(i).getId() + "", button);
				      linearLayout.addView(button); 
				      mBtnRoot.addView(linearLayout);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Restyles the previous selection first, then looks up the tapped button by its id. With 0
		// selected, tapping id 2 resets "0" to inde_button_bg and gives "2" the selected
		// background.
		currentBtn = buttonMap.get(currentBtnId + "");
		currentBtn.setBackgroundResource(R.drawable.inde_button_bg);
		currentBtnId = v.getId();
		currentBtn = buttonMap.get(currentBtnId + "");
		currentBtn.setBackgroundResource(R.drawable.inde_button_selector_bg);
		// A new selection restarts paging, so the next pull up asks for page 2 of the new item.
		currentPage = 1;
		
		AbRequestParams params = new AbRequestParams();
		// The id doubles as the list index, so this sends the MID of the tapped item with page 1.
		params.put("machineid", model.getList().get(currentBtnId).getMID());
		params.put("page", 1);
		mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Error/getMoreOrRefresh", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String result) {
						if(!"ERROR".equals(result)){
							Type listType = new TypeToken<ErrorModel.PageModel>(){}.getType();
							// Replaces the rows instead of adding to them: the list is cleared,
							// then filled with the rows of the returned PageModel.
							model.getPage().getRows().clear();
							ErrorModel.PageModel newModel = new Gson().fromJson(result, listType);
							model.getPage().getRows().addAll(newModel.getRows());
							adapter.notifyDataSetChanged();
						}				
					}								
					@Override
					public void onStart() {

					}							
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Toast.makeText(ErrorActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}							
					@Override
					public void onFinish() {
						
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
	}

	/**
	 * Pull down: resets currentPage to 1, requests that page for the item at currentBtnId, and
	 * replaces the rows with it.
	 */
	private void refresh() {
		// Nothing to reload while no controller has been loaded.
		if(model.getList().isEmpty()){
			mAbPullToRefreshView.onHeaderRefreshFinish();
			return;
		}
		currentPage = 1;
		AbLogUtil.prepareLog(ErrorActivity.class);
		AbRequestParams params = new AbRequestParams();
		params.put("machineid", model.getList().get(currentBtnId).getMID());
		params.put("page", currentPage);
		mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Error/getMoreOrRefresh", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String result){
						if(!"ERROR".equals(result)){
							Type listType = new TypeToken<ErrorModel.PageModel>(){}.getType();
							model.getPage().getRows().clear();
							ErrorModel.PageModel newModel = new Gson().fromJson(result, listType);
							model.getPage().getRows().addAll(newModel.getRows());
							adapter.notifyDataSetChanged();
						}				
					}								
					@Override
					public void onStart() {

					}							
					@Override
					public void onFailure(int statusCode, String content,Throwable error) {
						Toast.makeText(ErrorActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}							
					@Override
					public void onFinish() {

						// Closes the header indicator that the pull opened.
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
				});
	}
	
	/**
	 * Pull-up: requests the page after the current one and appends its rows. After a refresh (page
	 * 1), two pulls request pages 2 and 3. A pull that fails leaves the count where it was.
	 */
	private void loadMore() {
		// Same guard as in refresh, but it closes the footer indicator instead.
		if(model.getList().isEmpty()){
			mAbPullToRefreshView.onFooterLoadFinish();
			return;
		}
		// A reply that arrives after another button was tapped belongs to that other controller.
		final int btnId = currentBtnId;
		// Incremented before sending, so starting from 1 the request asks for page 2.
		currentPage++;
		AbRequestParams params = new AbRequestParams();
		params.put("machineid", model.getList().get(currentBtnId).getMID());
		params.put("page", currentPage);
		mAbHttpUtil.post(ConstantsUtil.serverIp + "/zkhtgl/App/Error/getMoreOrRefresh", params,
				new AbStringHttpResponseListener() {
			@Override
					public void onSuccess(int statusCode, String result) {
						if(!"ERROR".equals(result) && btnId == currentBtnId){
							Type listType = new TypeToken<ErrorModel.PageModel>(){}.getType();
							ErrorModel.PageModel newModel = new Gson().fromJson(result, listType);
							// An empty rows list means there is no further page. The toast shows,
							// and the unchanged list is still added to (with nothing) and
							// notified.
							if(newModel.getRows().size()==0){
								Toast.makeText(ErrorActivity.this, "当前没有更多数据了！", Toast.LENGTH_LONG).show();
							}
							model.getPage().getRows().addAll(newModel.getRows());
							adapter.notifyDataSetChanged();
						}
					}
							
					@Override
					public void onStart() {

					}							
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// The page was not loaded, so the next pull asks for it again.
						if(btnId == currentBtnId){
							currentPage--;
						}
						Toast.makeText(ErrorActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_LONG).show();
					}							
					@Override
					public void onFinish() {
						
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				});
		
	}


	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// A pull up goes to loadMore; a pull down goes to refresh below.
		loadMore();
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refresh();
	}
}
