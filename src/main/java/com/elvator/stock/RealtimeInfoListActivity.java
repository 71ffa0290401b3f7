/*
 * Lists items about one stock, fetched page by page from a remote service, and opens the detail of
 * a chosen item. onCreate restores the stock name and STDataType sent by enter() and installs a
 * list fragment. The fragment's syncData() fetches an auth token once, posts a keyword query for
 * the next page and appends the parsed items to a cache that the fragment fills from. Item clicks
 * go to enterDetailFragment, which reuses that token.
 */
package com.elvator.stock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.analytics.agent.StatsAgent;
import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.ContentDetailView;
import com.elvator.stock.bean.IDetail;
import com.elvator.stock.bean.IInfo;
import com.elvator.stock.bean.STDataType;
import com.elvator.stock.bean.STResponse;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RealtimeInfoListActivity extends CommonListActivity {

	@SuppressLint("SimpleDateFormat")
	final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	String stockName;
	STDataType stDataType;

	private static final String EXTRA_STOCKNAME = "stockName";
	private static final String EXTRA_STDATATYPE = "stDataType";
	/**
	 * The data type travels as its constant name because Intent extras carry strings here, and
	 * onCreate turns the name back with valueOf.
	 */
	public static void enter(final Context ctx, final String stockName, final STDataType stDataType) {
		final Intent i = new Intent(ctx, RealtimeInfoListActivity.class);
		i.putExtra(EXTRA_STOCKNAME, stockName);
		i.putExtra(EXTRA_STDATATYPE, stDataType.name());
		ctx.startActivity(i);
	}

	/**
	 * Authorization value, fetched by the first list load while empty and then reused by both list
	 * and detail requests.
	 */
	String token;
	final void enterDetailFragment(final IInfo info) {
		stDataType.onCountEvent(this, false);
		// With no detail URL, the item must itself implement IDetail, since it is cast and its
		// detail is shown without any request.
		if(TextUtils.isEmpty(stDataType.getDetailUrl())) {
			final Intent intent = new Intent(this, ContentDetailView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ContentDetail", ((IDetail) info).getDetail());
			startActivity(intent);
		} else {
		AsyncTaskDialog.open(this, null, "加载", new IAsyncTask() {
			private IDetail realtimeDetail;
			@Override
			public Integer doInBackground(AsyncTaskDialog dialog) {
				try {
					final StringBuilder sb = new StringBuilder(stDataType.getDetailUrl());
					sb.append("article_public_id=").append(info.getArticle_public_id());
					final HttpRequest request = HttpRequest.post(sb.toString());
					request.header("Authorization", token);
					if (request.ok()) {
						realtimeDetail = JSON.parseObject(request.body(), stDataType.getDetailsItem());
						return IResponseCode.RP_OK_FETCH;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return -1;
			}

			@Override
			public boolean onSuccess() {
				final Intent intent = new Intent(RealtimeInfoListActivity.this, ContentDetailView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ContentDetail", realtimeDetail.getDetail());
				startActivity(intent);
				return true;
			}

			@Override
			public void onCanceled() {
			}

			@Override
			public boolean onFail(int msg) {
				return false;
			}
		});
		}
	}


	private void enterMainFragment() {
		enter(new CommonListFragment(this) {

			// page is the last page the server reported (0 before any load) and page_count is its
			// total, so each request asks for page+1.
			int page_count = 1, page;
			List<CommonItem> realtimeInfos = new ArrayList<>();
			@Override
			public void fillListView(final List<CommonItem> listModel) {
				// An empty cache starts a load instead of filling; once items arrive, onSuccess
				// refreshes the list and this method runs again with data.
				if(realtimeInfos.isEmpty()) {
					syncData();
				} else {
					listModel.addAll(realtimeInfos);
					// Example: with page_count 3 and page 1 the load-more command is added, and
					// clicking it fetches page 2; at page 3 it is left out.
					if(page_count>page){
						listModel.add(new Command(0, "加载更多"));
					}
				}
			}

			private void syncData() {
				stDataType.onCountEvent(mActivity, true);
				AsyncTaskDialog.open(mActivity, null, "加载", new IAsyncTask() {
					@Override
					public Integer doInBackground(AsyncTaskDialog dialog) {
						try {
							// The token is fetched only while empty and is read from the message
							// field of the JSON reply; the query below runs whether or not this
							// fetch succeeded.
							if (TextUtils.isEmpty(token)) {
								final HttpRequest request = HttpRequest.get("http://dx1.stonedt.com:3199/auth/token?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET");
								if (request.ok()) {
									final JSONObject jsonObject = JSON.parseObject(request.body());
									token = jsonObject.getString("message");
								}
							}
							final StringBuilder sb = new StringBuilder(stDataType.getInfoUrl());
							sb.append("keyword=").append(stockName);
							// starttime limits results to the last year: the calendar is moved
							// back one year from now and then formatted with TIME_FORMAT.
							Calendar c = Calendar.getInstance();
							c.add(Calendar.YEAR, -1);
							Date oneYearAgo = c.getTime(); // 获取一年前的时间
							sb.append("&starttime=").append(TIME_FORMAT.format(oneYearAgo));
							sb.append("&searchtype=").append(1);
							sb.append("&page=").append(page+1);
							final HttpRequest request = HttpRequest.post(sb.toString());
							request.header("Authorization", token);
							if (request.ok()) {
								final String body = request.body();

								final Class<? extends IInfo> infoItem = (Class<? extends IInfo>) stDataType.getInfoItem();
								// Each entry of data is itself a JSON string, so it is parsed a
								// second time into the item class that the data type gives.
								final STResponse<String> resp = JSON.parseObject(body, new TypeReference<STResponse<String>>() {});
								if(resp.getCode()==IResponseCode.RP_OK_FETCH) {
									// The page counters change only on a 200 code, so a non-OK
									// reply leaves page as is and a retry asks for the same page
									// again.
									page = resp.getPage();
									page_count = resp.getPage_count();
									for(final String str: resp.getData()){
										final IInfo info = JSON.parseObject(str, infoItem);
										realtimeInfos.add((CommonItem) info);
									}
								}
								return resp.getCode();
							}
						} catch (Exception e) {
						}

						return -1;
					}

					@Override
					public boolean onSuccess() {
						// When nothing was gathered across all pages, the not-found message naming
						// the type is passed to Fusion.syncForceTTS and the screen goes back.
						if (realtimeInfos.isEmpty()) {
							Fusion.syncForceTTS("没有找到相关"+stDataType.getTypeName());
							mActivity.back();
							return true;
						} else {
							// Later pages clear the shown model and refill it from the whole
							// cache, which rebuilds the appended items and the load-more command.
							if(page==1) {
								refreshListView();
							} else {
								final List<CommonItem> listModel = getListModel();
								listModel.clear();
								fillListView(listModel);
								refreshModel();
							}
						}
						return false;
					}

					@Override
					public void onCanceled() {
					}


					@Override
					public boolean onFail(int msg) {
						// Going back only when nothing was ever loaded keeps an already shown list
						// after a failed load-more.
						if (realtimeInfos.isEmpty()) {
							mActivity.back();
							return false;
						}
						return false;
					}
				});

			}

			@Override
			public String getPromptText() {
				return stDataType.getTypeName() +"列表界面";
			}

			@Override
			public void onCmdItemClicked(Command item) {
				// The only command added is load-more, so any command click loads the next page.
				syncData();
			}

			@Override
			public void onDataItemClicked(CommonItem item) {
				enterDetailFragment((IInfo) item);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stockName = getIntent().getStringExtra(EXTRA_STOCKNAME);
		// valueOf needs the name written by enter(), and a missing extra makes it throw.
		stDataType = STDataType.valueOf(getIntent().getStringExtra(EXTRA_STDATATYPE));
		enterMainFragment();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}

}
