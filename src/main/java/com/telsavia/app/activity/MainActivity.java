/*
 * Shows a pull-to-refresh list of TestModel items fetched page by page over HTTP, with pages 1 to
 * 3. setRootView builds the views and then loads page 1. A pull down reloads page 1 and replaces
 * the list, and a pull up asks for the next page and appends it. The fields currentPage, refresh
 * and hasMoreData carry paging state from the pull callbacks into the request callback. The list
 * object is shared with the adapter, so after initView it is only cleared and refilled, never
 * reassigned.
 */
package com.telsavia.app.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.telsavia.app.R;
import com.telsavia.app.adapter.TestAdapter;
import com.telsavia.app.model.TestModel;
import com.telsavia.app.util.DateUtils;
import com.telsavia.app.view.pullreflesh.PullToRefreshBase;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class MainActivity extends KJActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
        TabHost.OnTabChangeListener, View.OnTouchListener {
    //下拉刷新listView
    private PullToRefreshListView mPullListView;

    //下拉刷新的测试listView
    private ListView mListView;

    //测试adapter
    private TestAdapter testAdapter;

    //测试listViewData
    private List<TestModel> list;

    //当前页
    private int currentPage = 1;

    //是否刷新页面
    private int refresh = 1;

    //是否还有数据
    private boolean hasMoreData = true;

    //初始化数据
    @Override
    public void initData() {
        requestNetData(currentPage, refresh);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
        // initView must run before initData, because the request callback writes into list and
        // mPullListView, which initView creates.
        initView();
        initData();
    }

    private void initView() {
        //下拉刷新View
        mPullListView = (PullToRefreshListView) findViewById(R.id.xList);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        list = new ArrayList<TestModel>();
        // The adapter holds this list. Later updates change it in place and then call
        // notifyDataSetChanged, so the field must not be given a new list.
        testAdapter = new TestAdapter(this, list);

        //测试ListView
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(testAdapter);
        mPullListView.setOnRefreshListener(this);

        setLastUpdateTime();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 测试一下网络请求框架
     */
    public void requestNetData(int currentPage, final int refresh) {
        // A new client is built for each request, and the page number is sent as the page query
        // parameter. refresh only decides in onSuccess whether the reply replaces or extends the
        // list.
        KJHttp http = new KJHttp();
        String url = "http://192.168.0.101:8080/UIPROJ/TestServlet";

        //移除原来的缓存,每次进来都要请求服务器
        http.removeCache(url);

        HttpParams params = new HttpParams();
        params.put("page", currentPage);

        http.get(url, params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed as a JSON array of TestModel. With refresh 1 the list is
                // cleared first, so a pull down shows only page 1. With refresh 0 the page is
                // appended, so loading pages 1, 2 and 3 gives one list holding all three.
                List<TestModel> pageItems = JSON.parseArray(result, TestModel.class);

                if (refresh == 1) {
                    list.clear();
                    list.addAll(pageItems);
                } else {
                    list.addAll(pageItems);
                }
                testAdapter.notifyDataSetChanged();

                // Both indicators are closed because the callback does not know which gesture
                // started the request. hasMoreData stays true unless onPullUpToRefresh has set it
                // false.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.setHasMoreData(hasMoreData);

                //刷新时间
                setLastUpdateTime();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // the page that failed is asked again by the next pull
                if (currentPage > 1) {
                    // The condition tests the requested page captured from the parameter, while
                    // the decrement acts on the field. A failed page 1 therefore leaves the field
                    // at 1, so it never drops to 0.
                    MainActivity.this.currentPage--;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets all paging state, so the next pull up starts again at page 2.
        refresh = 1;
        currentPage = 1;
        hasMoreData = true;
        requestNetData(currentPage, refresh);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh = 0;
        // Page 3 is the last one. Once it has been requested, this pull sends nothing and only
        // marks the list as finished. Starting from page 1, the pulls request page 2, then page 3,
        // then stop.
        if (currentPage >= 3) {
            hasMoreData = false;
            mPullListView.setHasMoreData(hasMoreData);
            return;
        }
        currentPage++;
        requestNetData(currentPage, refresh);
    }

    /**
     * 设置下拉刷新的时间
     */
    private void setLastUpdateTime() {
        // Runs from initView and after each successful load, so the label shows the time of the
        // last successful fetch.
        String refreshTime = DateUtils.dateToString(new Date(),
                "yyyy-MM-dd HH:mm:ss");
        mPullListView.setLastUpdatedLabel(refreshTime);
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event to other handlers.
        return false;
    }

}
