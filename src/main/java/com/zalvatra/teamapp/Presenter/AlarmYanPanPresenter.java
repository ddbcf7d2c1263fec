/*
 * Loads one page of alarm records with attached media, filtered by type and license number. Each
 * record's comma-separated file list is split into full image and video URLs before the page goes
 * to the AlarmListYanPanView. getAlarmList puts uid, unit id, type, license number and a fixed
 * page size of 20 in the URL path, and sends queryDate and lastSize as query parameters. setDate
 * passes along the queryDate and lastSize returned by the server, which the caller can send with
 * the next request. Unlike AlarmPresenter, nothing is kept between calls, and each reply is
 * reported on its own.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AlarmListYanPanDataBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.AlarmListYanPanView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class AlarmYanPanPresenter {
    private static final String TAG = "JokePresenter";
    private Context mcontext;
    private AlarmListYanPanView mAlarmView;
    private Result result;
    /**
     * The page size is part of the URL path, not a query parameter.
     */
    public static final int pageSize = 20;

    public AlarmYanPanPresenter(AlarmListYanPanView mAlarmView, Context mcontext) {
        this.mAlarmView = mAlarmView;
        this.mcontext = mcontext;
    }

    /**
     * 报警类型【报警类型编码】
     * 车牌号
     * 一次查询数量【20】
     * */
    public void getAlarmList(int pageNumber, String licenseNo, String type, String querydate, String lastsize) {
        Map<String, String> params = new HashMap<>();
        params.put("queryDate",querydate);
        params.put("lastSize",lastsize);
        // type and licenseNo go into the path exactly as given, so an empty value produces an
        // empty path segment.
        String url = UrlConstants.GETALARMLISTYANPAN+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1) +"/"+type+"/"+licenseNo+"/"+pageSize;
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(url)
                .params(params)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * A transport failure, a nonzero result code or any parse exception, including one thrown
     * inside setDate, ends with the no-network message.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mAlarmView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mAlarmView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mAlarmView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d("asd","response:"+response);
                result=JSONUtils.fromJson(response, Result.class);
                if (result.getCode()==0){
                    // Unlike AlarmPresenter, the payload here is a single object holding the list
                    // together with paging values and an image base URL.
                    AlarmListYanPanDataBean data=result.getData(new TypeToken<AlarmListYanPanDataBean>(){});
                        setDate(data);
                }else {
                    mAlarmView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                Log.d(TAG,"异常信息:"+e.getMessage());
                mAlarmView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }


    /**
     * When data or its list is null, the view still gets a Success call, with an empty list and
     * empty querydate and lastSize.
     */
    private void setDate(AlarmListYanPanDataBean data) {
        ArrayList<AlarmListYanPanBean> DataList = new ArrayList<>();
        String lastSize="";
        String querydate="";
        if (data!=null&&data.getList()!=null){
            lastSize=data.getLastSize()+"";
            querydate=data.getQueryDate();
            DataList.addAll(data.getList());
            // Every relative file path is prefixed with the base URL plus "/".
            String base_url= data.getImgBaseUrl()+"/";
            //区分图片和视频
            if (DataList.size()>0) {
                for (int i = 0; i < DataList.size(); i++) {
                    String FilePath = DataList.get(i).getFilePath();
                    ArrayList<String> ImgPaths = new ArrayList<>();
                    ArrayList<String> VideoPaths = new ArrayList<>();
                    if (FilePath.length() > 0) {
                        // The type is taken from the last three characters. For example,
                        // "a/b.jpg,c/d.mp4" gives one image and one video, and any other ending is
                        // dropped. Math.max keeps entries shorter than three characters from
                        // throwing, so they are compared whole.
                        String[] split = FilePath.split(",");
                        for (String srt : split) {
                            String Type = srt.substring(Math.max(0, srt.length() - 3));
                            if (Type.equals("jpg")) {
                                ImgPaths.add(base_url + srt);
                            } else if (Type.equals("mp4")) {
                                VideoPaths.add(base_url + srt);
                            }
                        }
                    }
                        // Every record gets new lists, which may be empty, so no record is left
                        // holding earlier paths.
                        DataList.get(i).setImgPaths(ImgPaths);
                        DataList.get(i).setVideoPaths(VideoPaths);
                }
            }
        }
        // The server's queryDate and lastSize go back with the page so the caller can ask for the
        // next one.
        mAlarmView.Success(DataList,0,querydate,lastSize);
    }
}
