/*
 * Shows the recommended article feed under a banner header. The feed is filled from a local ACache
 * first, and from the server when the cache is empty. onCreateView reuses the root view held in a
 * WeakReference while it lives. initView builds or reuses the banner, adds it as the list header
 * and binds ArticleAdapter to mArticles, seeded from the "recomend" cache. initData loads the
 * banner images from the "banner" cache or initBannerData, and requests page 1 if no articles were
 * cached. Pull-down reloads page 1 and pull-up appends the next page; requestData's callback
 * replaces or extends mArticles in place and caches page 1. A tap on a row opens the article
 * detail, and taps on views inside a row reach callBackClick.
 */
package com.telsavia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telsavia.app.R;
import com.telsavia.app.activity.ArticleDetailActivity;
import com.telsavia.app.activity.CommentActivity;
import com.telsavia.app.adapter.ArticleAdapter;
import com.telsavia.app.base.BaseFragment;
import com.telsavia.app.interf.IClickCallbackInterface;
import com.telsavia.app.interf.OnTabReselectListener;
import com.telsavia.app.model.Article;
import com.telsavia.app.ui.QuickOptionDialog;
import com.telsavia.app.util.DateUtils;
import com.telsavia.app.util.SHA1;
import com.telsavia.app.util.cache.ACache;
import com.telsavia.app.view.pullreflesh.PullToRefreshBase;
import com.telsavia.app.view.pullreflesh.PullToRefreshListView;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class RecommendFragment extends BaseFragment implements FlashViewListener, OnTabReselectListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,IClickCallbackInterface {
    private FlashView mFlashView;
    private ArticleAdapter mArticleAdapter;
    /**
     * Backs the adapter; requestData edits this list with clear and addAll instead of assigning a
     * new one, so it stays the object handed to the adapter in initView.
     */
    private List<Article> mArticles = new ArrayList<Article>();
    private List<Article> bannerArticles;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Weak, so the root view can be reused while something else holds it and rebuilt by
     * onCreateView once it has been collected.
     */
    protected WeakReference<View> mRootView;
    // page 1 is loaded first, so paging continues from here
    private int currentPage = 1;
    private List<String> imageUrls;
    private int totalCount;
    /**
     * Kept from onCreateView for initView, which inflates the banner with it.
     */
    private LayoutInflater mInflater;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recomend;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        // A surviving root may still be attached to the parent it had before, and a view can have
        // only one parent, so it is detached before it is returned again.
        if (mRootView != null && mRootView.get() != null) {
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        } else {
            // Inflated against the container for its layout params but not attached, since the
            // fragment framework adds the returned view itself.
            View view = inflater.inflate(getLayoutId(), container, false);
            mRootView = new WeakReference<View>(view);
        }
        return mRootView.get();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        // a reused root keeps its banner as the list's header
        if (mFlashView == null) {
            mFlashView = (FlashView) mInflater.inflate(R.layout.flashview, null,
                    false);
        }
        WindowManager wm = getActivity().getWindowManager();
        @SuppressWarnings("deprecation")
        int height = wm.getDefaultDisplay().getHeight();
        // The banner takes a third of the screen height, e.g. 1920 px gives a 640 px header.
        mFlashView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                height / 3));
        mPullListView = (PullToRefreshListView) view
                .findViewById(R.id.pullListview);
        // Only scrolling to the end loads more; the pull-up gesture itself is turned off.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        int headerCount = mListView.getHeaderViewsCount();
        // Adds the banner only when the list has no header yet, so a reused list does not get a
        // second copy.
        if (headerCount == 0) {
            // Not selectable, but the header still takes adapter position 0, which onItemClick
            // allows for.
            mListView.addHeaderView(mFlashView, null, false);
        }
        // Cached page-1 JSON lets the list show at once; a null or empty string leaves the current
        // list in place.
        String cacheArticles = ACache.get(getActivity()).getAsString("recomend");
        if (cacheArticles != null && !"".equals(cacheArticles)) {
            mArticles = JSON.parseArray(cacheArticles, Article.class);
        }
        mArticleAdapter = new ArticleAdapter(getActivity(), mArticles, this);
        mListView.setAdapter(mArticleAdapter);
        mPullListView.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        String cacheBanner = ACache.get(getActivity()).getAsString("banner");
        // The cached banner entry is used as is; the network is asked only when nothing is cached
        // under "banner".
        if (cacheBanner != null && !"".equals(cacheBanner)) {
            bannerArticles = JSON.parseArray(cacheBanner, Article.class);
            imageUrls = new ArrayList<String>();
            for (Article article : bannerArticles) {
                imageUrls.add(article.getBanner_avatar());
            }
            mFlashView.setImageUris(imageUrls);
            mFlashView.setEffect(2);
        }else {
            initBannerData();
        }
        // A wait dialog and a page-1 request only when nothing came from the cache; a seeded list
        // waits for a pull to refresh.
        if (mArticles != null && mArticles.size() == 0) {
            showWaitDialog("正在加载");
            requestData(1);
        }
    }


    @Override
    public void onClick(int position) {

    }

    @Override
    public void onTabReselect() {
    }

    /**
     * Fetches the banner list with the same signed headers as requestData, caches the raw JSON and
     * fills the banner.
     */
    private void initBannerData() {
        KJHttp kjHttp = new KJHttp();
        String url = "http://api.api-server.example/api/v1/main/banner";
        String app_id = "YOUR_APP_ID";
        String nonce = Math.random() * 1000 + "";
        int time = (int) (System.currentTimeMillis() / 1000);
        String sign = new SHA1().getDigestOfString(
                (app_id + nonce + time).getBytes()).toLowerCase();
        HttpParams params = new HttpParams();
        params.putHeaders("app_id", app_id);
        params.putHeaders("nonce", nonce);
        params.putHeaders("timestamp", time);
        params.putHeaders("sign", sign);
        kjHttp.post(url, params, true, new HttpCallBack() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // a screen left before the answer has nothing to show it in
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                // A code other than "200" leaves the banner empty and caches nothing.
                if (!"200".equals(jsonObject.getString("code"))) {
                    return;
                }
                String data = jsonObject.getString("data");
                JSONObject dataObject = JSON.parseObject(data);
                String banners = dataObject.getString("banner");
                // The raw "banner" JSON is stored with the same lifetime argument as the page-1
                // article cache, and initData reads it back.
                ACache.get(getActivity()).put("banner", banners, 10800000);
                List<Article> pageBanners = JSON.parseArray(banners, Article.class);
                imageUrls = new ArrayList<String>();
                for (Article article : pageBanners) {
                    imageUrls.add(article.getBanner_avatar());
                }
                mFlashView.setImageUris(imageUrls);
                mFlashView.setEffect(2);
            }
        });
    }

    /**
     * The parameter shadows the field: it is the page this call asks for, while the field is the
     * pager that the pull handlers move.
     */
    private void requestData(final int currentPage) {
        KJHttp kjHttp = new KJHttp();
        String url = "http://api.api-server.example/api/v1/post/lists";
        String app_id = "YOUR_APP_ID";
        String nonce = Math.random() * 1000 + "";
        int time = (int) (System.currentTimeMillis() / 1000);
        String sign = new SHA1().getDigestOfString(
                (app_id + nonce + time).getBytes()).toLowerCase();
        HttpParams params = new HttpParams();
        params.putHeaders("app_id", app_id);
        params.putHeaders("nonce", nonce);
        params.putHeaders("timestamp", time);
        params.putHeaders("sign", sign);
        // The page number goes as a request parameter; the signing fields go as headers.
        params.put("page", currentPage);
        kjHttp.post(url, params, true, new HttpCallBack() {
            
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // a screen left before the answer has nothing to show it in
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                if (!"200".equals(jsonObject.getString("code"))) {
                    // A non-200 answer is handled as a failure, so the dialog closes and the pager
                    // is stepped back.
                    onFailure(0, response);
                    return;
                }
                String data = jsonObject.getString("data");
                JSONObject dataObject = JSON.parseObject(data);
                totalCount = dataObject.getIntValue("count");
                String listData = dataObject.getString("lists");
                List<Article> pageArticles = JSON.parseArray(listData, Article.class);
                // Page 1 replaces the list and refreshes the cache; later pages are appended, so
                // pages 1 to 3 give their articles in that order.
                if (currentPage == 1) {
                    ACache.get(getActivity()).put("recomend", listData, 10800000);
                    mArticles.clear();
                    mArticles.addAll(pageArticles);
                }else {
                    mArticles.addAll(pageArticles);
                }
                mArticleAdapter.notifyDataSetChanged();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Re-enables loading after any success, including a pull-down after the cap in
                // onPullUpToRefresh was reached.
                mPullListView.setHasMoreData(true);
                setLastUpdateTime();
                hideWaitDialog();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                hideWaitDialog();
                // the page that failed is asked again by the next pull
                if (currentPage > 1) {
                    // For example, with the pager at 3 a failed page 3 sets it back to 2, so the
                    // next pull-up asks for 3 again.
                    RecommendFragment.this.currentPage--;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the pager so pull-up continues from page 2 after a reload.
        currentPage = 1;
        requestData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage++;
        // Paging stops past page 30: from 30 the next pull sets 31, closes the footer and reports
        // no more data without a request.
        if (currentPage > 30) {
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(false);
            return;
        }else {
            requestData(currentPage);
        }
    }
    
    private void setLastUpdateTime() {
        // The label shows the time of the last successful load, not when the server produced the
        // data.
        String text = DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        mPullListView.setLastUpdatedLabel(text);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
        // Minus one for the banner header at position 0: tapping the first article gives position
        // 1, which is index 0.
        Article article = mArticles.get(position-1);
        intent.putExtra("aDetail", article);
        startActivity(intent);
    }

    @Override
    public void callBackClick(View v) {
        int type = v.getId();
        // The tag holds the row's index in mArticles, with no header offset, unlike the position
        // in onItemClick.
        int recordId = (Integer) v.getTag();
        Toast.makeText(getActivity(), recordId+"", Toast.LENGTH_SHORT).show();
        Article article = mArticles.get(recordId);
        switch (type) {
		// The comment screen gets only the article's post id.
		case R.id.tvComment:
            Intent intent = new Intent(getActivity(), CommentActivity.class);
            intent.putExtra("post_id", article.getPost_id());
            getActivity().startActivity(intent);
			break;
		// Sharing shows a toast and opens a cancelable QuickOptionDialog; the article fetched
		// above is not passed to it.
		case R.id.tvShare:
			Toast.makeText(getActivity(),"分享", Toast.LENGTH_LONG).show();
			QuickOptionDialog dialog = new QuickOptionDialog(getActivity());
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
        
    }


}
