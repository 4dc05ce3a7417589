package com.cn.lanlelin.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.cn.lanlelin.MainActivity;
import com.cn.lanlelin.adapter.GlideImageLoader;
import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.dialog.CustomProgressDialog;
import com.cn.lanlelin.dialog.DialogHelp;
import com.cn.lanlelin.javabean.ADInfo;
import com.cn.lanlelin.javabean.MainData;
import com.cn.lanlelin.javabean.Respose;
import com.cn.lanlelin.ui.CoustomActivity;
import com.cn.lanlelin.ui.NoCheActivity;
import com.cn.lanlelin.ui.OlderListActivity;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.DisplayUtil;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.ToastCommom;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.squareup.picasso.Picasso;
import com.renrato.app.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFragment extends Fragment {

    private static final String TAG = "NewHomeFragment";

    private RecyclerView rv;

    private List<DelegateAdapter.Adapter> adapters;
    private FootAdapter footAdapter;

    private BannerAdapter bannerAdapter;

    //是否加载数据
    private boolean hasMore = false;
    //上面list  中间list 数据
    private List<ADInfo> mtoplist = new ArrayList<>();
    private List<ADInfo> middlelist = new ArrayList<>();
    private List<MainData> mainList = new ArrayList<>();
    //首页的数据总和
    private List<List<MainData>> mList = new ArrayList<>();

    //富值 和福豆的值
    private String fuzhi,fudou;
    private ArrayList<String> noticesStr=new ArrayList<>();

    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapters = new LinkedList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgress();
        rv = (RecyclerView) view.findViewById(R.id.rv);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.addOnScrollListener(onScrollListener);

        bannerAdapter = new BannerAdapter(getActivity());

        ItemAdapter itemsAdpater = new ItemAdapter(getActivity());

        // 视图重建时从空列表开始，旧视图的适配器不再保留
        adapters.clear();
        adapters.add(bannerAdapter);
        adapters.add(itemsAdpater);
        updateDelegateAdapter();

        //初始化数据
        initData();
    }

    /**
     * 进度条初始化
     */
    private void initProgress() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
        }
    }

    public void showLoadProgressDilog() {
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void updateBanner() {
        if (adapters.size() > 0 && adapters.get(0) instanceof BannerAdapter) {
            adapters.remove(0);
        }
        bannerAdapter = new BannerAdapter(getActivity());
        adapters.add(0, bannerAdapter);
        updateDelegateAdapter();
    }

    private void updateDelegateAdapter() {
        DelegateAdapter delegateAdapter = new DelegateAdapter((VirtualLayoutManager) rv.getLayoutManager());
        delegateAdapter.setAdapters(adapters);
        rv.setAdapter(delegateAdapter);
    }

    private class ItemAdapter extends DelegateAdapter.Adapter<ItemHolder> {

        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
            singleLayoutHelper.setItemCount(1);
            return singleLayoutHelper;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_items, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rvRight,rvLeft;
        private View ivKh,ivYq,ivDD,ivWd;

        public ItemHolder(View itemView) {
            super(itemView);
            rvRight = (RelativeLayout) itemView.findViewById(R.id.rvRight);
            rvLeft = (RelativeLayout) itemView.findViewById(R.id.rvLeft);
            ivKh = itemView.findViewById(R.id.ivKh);
            ivYq = itemView.findViewById(R.id.ivYq);
            ivDD = itemView.findViewById(R.id.ivDD);
            ivWd = itemView.findViewById(R.id.ivWd);
            rvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NoCheActivity.class);
                    intent.putExtra("lurl", "app/nonCarInsur.html#/wxNonCarInsur/nonCarProducts");
                    intent.putExtra("fullURL", true);
                    startActivity(intent);
                }
            });
            rvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent();
                    intent.setClass(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            ivKh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent();
                    intent.setClass(getActivity(), CoustomActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            ivDD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent();
                    intent.setClass(getActivity(), OlderListActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            ivYq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NoCheActivity.class);
                    intent.putExtra("lurl", "app/index.html#/invite/inviteFriend");
                    intent.putExtra("fullURL", true);
                    startActivity(intent);
                }
            });
            ivWd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAgentStore();
                }
            });
        }
    }

    private class BannerAdapter extends DelegateAdapter.Adapter<BannerHolder> {

        private Context context;

        public BannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
            singleLayoutHelper.setItemCount(1);
            return singleLayoutHelper;
        }

        @Override
        public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_title, parent, false);
            return new BannerHolder(view);
        }

        @Override
        public void onBindViewHolder(BannerHolder holder, int position) {
            if(!TextUtils.isEmpty(fuzhi)){
                holder.tvPoint.setText("富值: "+fuzhi);
            }
            if(!TextUtils.isEmpty(fudou)){
                holder.tvValue.setText("福豆: "+fudou);
            }
            holder.tvContent.setTextList(noticesStr);
            holder.tvContent.setText(12, 0, Color.parseColor("#8D8D8D"));//设置属性
            holder.tvContent.setTextStillTime(3000);//设置停留时长间隔
            holder.tvContent.setAnimTime(300);//设置进入和退出的时间间隔
            //设置完后进行调用
            holder.tvContent.startAutoScroll();
            holder.updateBanner();
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    private class BannerHolder extends RecyclerView.ViewHolder {

        private Banner banner;
        private TextView tvPoint;
        private TextView tvValue;
        private VerticalTextview tvContent;

        BannerHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
            tvPoint = (TextView) itemView.findViewById(R.id.tvPoint);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
            tvContent = (VerticalTextview) itemView.findViewById(R.id.tvContent);
        }

        void updateBanner() {
            banner.setImageLoader(new GlideImageLoader());
            banner.setIndicatorGravity(7);
            banner.setImages(mtoplist);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                }
            });
            banner.start();
        }

    }


    private class ListAdpater extends DelegateAdapter.Adapter<ListHelper> {

        private Context context;

        public ListAdpater(Context context) {
            this.context = context;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            linearLayoutHelper.setDividerHeight(DisplayUtil.dip2px(context, 10));
            linearLayoutHelper.setMarginTop(DisplayUtil.dip2px(context, 10));
            return linearLayoutHelper;
        }

        @Override
        public ListHelper onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_list, parent, false);

            return new ListHelper(view);
        }

        @Override
        public void onBindViewHolder(ListHelper holder, int position) {
            holder.updateView(context, position);
        }

        @Override
        public int getItemCount() {
            return mainList.size();
        }
    }

    private class ListHelper extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvPrice;

        private ImageView ivBg;

        private View itemView;


        public ListHelper(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            ivBg = (ImageView) itemView.findViewById(R.id.ivBg);
            this.itemView = itemView;
        }

        public void updateView(final Context context, int position) {
            final MainData mainData = mainList.get(position);
            tvTitle.setText(mainData.getProductName());
            tvDesc.setText(mainData.getProductDesc());
            tvPrice.setText("¥ " + mainData.getInitPrem() + "起/年");
            Picasso.with(context).load(mainData.getCoverPicUrl()).into(ivBg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NoCheActivity.class);
                    if(mainData.getProductCode().equals("0001")){
                        intent.putExtra("productDetial", 2);
                    }else{
                        intent.putExtra("lurl", mainData.getProductCode());
                        intent.putExtra("productDetial", 1);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    //添加头部布局
    private class ListHeaderAdapter extends DelegateAdapter.Adapter<ListHeaderAdapter.ListHeaderHolder> {

        private Context context;
        public ListHeaderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
            singleLayoutHelper.setItemCount(1);
            return singleLayoutHelper;
        }

        @Override
        public ListHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_list_header, parent, false);
            return new ListHeaderHolder(view);
        }

        @Override
        public void onBindViewHolder(ListHeaderHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 1;
        }

        class ListHeaderHolder extends RecyclerView.ViewHolder {

            private View more;

            public ListHeaderHolder(View itemView) {
                super(itemView);
                more = itemView.findViewById(R.id.ivMore);
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NoCheActivity.class);
                        intent.putExtra("lurl", "app/nonCarInsur.html#/wxNonCarInsur/nonCarProducts");
                        intent.putExtra("fullURL", true);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private class FootAdapter extends DelegateAdapter.Adapter<FootAdapter.FootHelper> {

        private Context context;

        public FootAdapter(Context context) {
            this.context = context;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            linearLayoutHelper.setDividerHeight(DisplayUtil.dip2px(context, 10));
            linearLayoutHelper.setMarginTop(DisplayUtil.dip2px(context, 10));
            return linearLayoutHelper;
        }

        @Override
        public FootHelper onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false);
            return new FootHelper(view);
        }

        @Override
        public void onBindViewHolder(FootHelper holder, int position) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.textview);
            ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(R.id.progressbar);
            if (hasMore) {
                textView.setText("正在加载中");
                progressBar.setVisibility(View.VISIBLE);
            } else {
                textView.setText("没有更多数据了");
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        class FootHelper extends RecyclerView.ViewHolder {

            public FootHelper(View itemView) {
                super(itemView);
            }
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (hasMore) {
                VirtualLayoutManager layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /*
	 * 更新广播数据，一般放在头部
	 */
    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (responseString != null && !responseString.equals("")) {
                L.e(responseString);
                Respose respose = new Gson().fromJson(responseString, Respose.class);
                updateBanner();
            } else {
                mHander.sendEmptyMessage(22);//更新失败，网络请求失败
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mHander.sendEmptyMessage(22);//更新失败，网络请求失败
        }
    };


    //获取开店出状态
    private void getAgentStore() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("customerId", AppConfigs.CSID);
            jsonobj.put("requestService", "userAddAgentStoreJudge");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
                jsonobj.toString());

        RequestParams mRequst = new RequestParams();
        mRequst.put("requestMessage", jsonobj.toString());

        L.e("==" + jsonobj.toString());

        RenratoApi.post("https://online.shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, mRequst, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    L.e(response.toString());
                    paseAgentStoreResp(response);
                }
            }
        });
    }

    private void paseAgentStoreResp(JSONObject response) {
        try {
            if (response.getInt("resultCode") != 0) {
                // 返回出错信息
                String resultMessage = response.getString("resultMessage");
                ToastCommom.createToastConfig().ToastShow(getActivity(), resultMessage);
            } else {
                // 返回有效数据
                JSONObject responseObject = response.getJSONObject("responseObject");
                if (responseObject.getInt("resultCode") != 0) {
                    // 返回出错信息
                    String resultMessage = responseObject.getString("resultMessage");
                    ToastCommom.createToastConfig().ToastShow(getActivity(), resultMessage);
                } else {
                    if (responseObject.has("agentStoreNo")) {
                        // 返回门店信息（存在代表可以进入门店页面）
                        String agentStoreNo = responseObject.getString("agentStoreNo");
                        String agentStoreStatus = responseObject.getString("agentStoreStatus");
                        if ("1".equals(agentStoreStatus)) {
                            // 审核通过
                            String path = "app/index.html#/store/index/" + agentStoreNo;
                            Intent intent = new Intent(getActivity(), NoCheActivity.class);
                            intent.putExtra("lurl", path);
                            intent.putExtra("fullURL", true);
                            startActivity(intent);
                        } else {
                            String msg = "门店审核未通过或已被锁定！";
                            ToastCommom.createToastConfig().ToastShow(getActivity(), msg);
                        }
                    } else {
                        // 没返回门店信息
                        String addStoreFlag = responseObject.getString("addStoreFlag");
                        if ("1".equals(addStoreFlag)) {// 页面跳转
                            String path = "app/index.html#/store/set/0/";
                            Intent intent = new Intent(getActivity(), NoCheActivity.class);
                            intent.putExtra("lurl", path);
                            intent.putExtra("fullURL", true);
                            startActivity(intent);
                        } else {
                            String msg = "暂无开店资格！";
                            ToastCommom.createToastConfig().ToastShow(getActivity(), msg);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHander.sendEmptyMessage(22);
        }
    }

    private void initData() {

        //获取是否有新消息
        getNewMsg();

        //获取首页数据
        getMarketing();
    }

    //请求首页积分后刷新头部
    private void initPoint() {
        JSONObject jsonobj = new JSONObject();
        String sign=null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "indexPoint");
            jsonobj.put("customerId", AppConfigs.CSID);
            JSONObject requestobj = new JSONObject();
            jsonobj.put("requestObject", requestobj);
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
                    jsonobj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        L.e(jsonobj.toString() + "============");
        RenratoApi.post("https://online.shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="+sign, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    L.e(response.toString() + "============");
                    try {
                        JSONObject jsonObject = response.getJSONObject("responseObject");
                        updateBanner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initRewal() {
        JSONObject jsonobj = new JSONObject();
        String sign=null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "indexWaitRewal");
            jsonobj.put("customerId", AppConfigs.CSID);
            JSONObject requestobj = new JSONObject();
            jsonobj.put("requestObject", requestobj);
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
                    jsonobj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        L.e(jsonobj.toString());
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        RenratoApi.post("https://online.shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="+sign, params, uploadResponseHandler);
    }

   /*
	 * 未读消息数量的回调
	 */
    private TextHttpResponseHandler newMsgResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (responseString != null && !responseString.equals("")) {
                L.e(responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    String resCode = response.getString("resultCode");
                    if (!resCode.equals("0")) {
                        ToastCommom.createToastConfig().ToastShow(getActivity(), response.getString("resultMessage"));
                        return;
                    }

                    JSONObject responseObject = response.getJSONObject("responseObject");
                    String resultCode = responseObject.getString("resultCode");

                    if (!resultCode.equals("0")) {
                        ToastCommom.createToastConfig().ToastShow(getActivity(), "获取失败");
                        return;
                    }

                    String counts = responseObject.getString("count");

                    if (!counts.equals("0") && !counts.equals("")) {
                        DialogHelp.getOkDialog(getActivity(), "温馨提示", "您有" + counts + "条未读消息，请至“我的消息”\n页面查阅!", null).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mHander.sendEmptyMessage(22);//更新失败，网络请求失败
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            mHander.sendEmptyMessage(22);//更新失败，网络请求失败
        }
    };

    /**
     * 获取是否有新消息
     */
    private void getNewMsg() {
        JSONObject jsonobj = new JSONObject();
        String sign=null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "checkMessageReadStatusNum");
            jsonobj.put("customerId", AppConfigs.CSID);
            JSONObject requestobj = new JSONObject();
            requestobj.put("readStatus", "0");
            jsonobj.put("requestObject", requestobj);
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
                    jsonobj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        L.e(jsonobj.toString());
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        RenratoApi.post("https://online.shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="+sign, params, newMsgResponseHandler);
    }


    /*
     * 专区营销
     */
    private void getMarketing() {
        showLoadProgressDilog();
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("customerId", AppConfigs.CSID);
            jsonobj.put("requestService", "getIndexInfo");
            JSONObject requestobj = new JSONObject();
            JSONObject marketingReqDTO = new JSONObject();
            marketingReqDTO.put("areaId", "");
            requestobj.put("marketingReqDTO", marketingReqDTO);
            jsonobj.put("requestObject", requestobj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
        RequestParams mRequst = new RequestParams();
        mRequst.put("requestMessage", jsonobj.toString());
        L.e("==" + jsonobj.toString());
        RenratoApi.post("https://online.shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, mRequst, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissProgressDialog();
                if (response != null) {
                    L.e(response.toString());
                    parseJson(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissProgressDialog();
            }
        });
    }

    private void parseJson(JSONObject response) {
        try {
            if (response.getString("resultCode").equals("1")) {
                //更新失败，网络请求失败
                mHander.sendEmptyMessage(22);
            } else {
                JSONObject responseObject = response.getJSONObject("responseObject");

                //富值===
                JSONArray notices = responseObject.getJSONArray("notices");
                JSONObject point = responseObject.getJSONObject("point");

                fuzhi = point.getString("totalSalePoint");
                fudou = point.getString("totalPoint");

                //首页的营销相关信息
                JSONObject marketingMap = responseObject.getJSONObject("marketingMap");
                JSONObject index_middle = marketingMap.getJSONObject("index_middle");
                JSONObject index_top = marketingMap.getJSONObject("index_top");

                //首页广播数据
                noticesStr.clear();
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject jsonObject = notices.getJSONObject(i);
                    noticesStr.add(jsonObject.getString("content"));
                }

                if(index_middle.has("eBannerDTOList")){
                    JSONArray eBannerDTOList = index_middle.getJSONArray("eBannerDTOList");
                    middlelist.clear();
                    for (int i = 0; i < eBannerDTOList.length(); i++) {
                        JSONObject indexs = eBannerDTOList.getJSONObject(i);
                        String visitUrl = indexs.getString("visitUrl");
                        String linkUrl = indexs.getString("linkUrl");
                        ADInfo info = new ADInfo(1, linkUrl, visitUrl, "", "");
                        middlelist.add(info);
                    }
                }

                if(index_top.has("eBannerDTOList")) {
                    JSONArray topeBannerDTOList = index_top.getJSONArray("eBannerDTOList");
                    mtoplist.clear();
                    for (int i = 0; i < topeBannerDTOList.length(); i++) {
                        JSONObject indexs = topeBannerDTOList.getJSONObject(i);
                        String visitUrl = indexs.getString("visitUrl");
                        String linkUrl = "";
                        if (indexs.has("linkUrl")) {
                            linkUrl = indexs.getString("linkUrl");
                        }
                        ADInfo info = new ADInfo(1, linkUrl, visitUrl, "", "");
                        mtoplist.add(info);
                    }
                }

                //可能有的没有数据展示
                if(responseObject.has("hotProduct")){
                    JSONArray hotProduct = responseObject.getJSONArray("hotProduct");
                    mainList.clear();
                    mList.clear();
                    for (int i = 0; i < hotProduct.length(); i++) {
                        MainData datas;
                        JSONObject product = hotProduct.getJSONObject(i);
                        String productCode = product.getString("productCode");
                        String productName = product.getString("productName");
                        String premium = product.getString("premium");
                        String coverPicUrl = product.getString("coverPicUrl");
                        String productDesc = product.getString("productDesc");
                        String initPrem = product.getString("initPrem");
                        datas = new MainData();
                        datas.setProductCode(productCode);
                        datas.setProductName(productName);
                        datas.setPremium(premium);
                        datas.setCoverPicUrl(coverPicUrl);
                        datas.setProductDesc(productDesc);
                        datas.setInitPrem(initPrem);
                        mainList.add(datas);
                    }
                    mList.add(mainList);
                }
                updateView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHander.sendEmptyMessage(22);
        }
    }

    /**
     * 数据全部请求到之后，更新UI
     */
    private void updateView() {
        //重新更新一次
        if (adapters.size() > 0 && adapters.get(0) instanceof BannerAdapter) {
            adapters.remove(0);
        }
        bannerAdapter = new BannerAdapter(getActivity());
        adapters.add(0, bannerAdapter);
        hasMore = false;
        if(mainList.size()>0){
            ListHeaderAdapter listHeaderAdapter = new ListHeaderAdapter(getActivity());
            ListAdpater listAdapter = new ListAdpater(getActivity());
            adapters.add(listHeaderAdapter);
            adapters.add(listAdapter);
        }
        updateDelegateAdapter();
    }

    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    if (getActivity() != null)
                        ToastCommom.createToastConfig().ToastShow(getActivity(), "网络请求失败");
                    break;
            }
        }
    };
}
