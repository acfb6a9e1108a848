/*
 * Base for fragments. onAttach records the host activity, keeps a typed reference when the host is
 * MainActivity or ManageActivity, and creates a BitmapUtils. onCreateView calls the subclass's
 * initView, then runs initData and dealLogicAfterInitView only when that view is non-null. Network
 * requests go through the application object after a connectivity check. The result helpers show
 * toasts on errors, switch XListView pull-to-load based on a page size of ten, and run an
 * IOnDealResult callback on success. Clicks are routed to onclickEvent, and the progress-dialog
 * helpers keep at most one dialog in the progressDialog field.
 */
package com.brameria.snooker.framework.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.BadTokenException;
import android.widget.Toast;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 基类Fragment
 * 
 */
public abstract class BaseFragment extends Fragment implements
        OnClickListener
{
    /**
     * The tag is the same for every subclass, so onCreateView adds the class name to tell them
     * apart.
     */
    protected final String TAG = "BaseFragment";
    protected Context ct;
    /**
     * Null unless the host is a MainActivity; getNetWorkData checks it before hiding that
     * activity's indicators.
     */
    public MainActivity mainAct;
    /**
     * Null unless the host is a ManageActivity.
     */
    public ManageActivity manageAct;
    protected View view;
    public boolean isLoadSuccessData = false;
    protected Activity baseFragmentActivity;
    public BitmapUtils mBitmapUtils;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // ct and baseFragmentActivity both point to the host. getScreenWidth and getScreenHeight
        // depend on baseFragmentActivity, so they need onAttach to have run first.
        ct = getActivity();
        baseFragmentActivity = activity;
        if (getActivity() instanceof MainActivity)
        {
            mainAct = (MainActivity) getActivity();
        }
        if (getActivity() instanceof ManageActivity)
        {
            manageAct = (ManageActivity) getActivity();
        }
        mBitmapUtils = new BitmapUtils(ct);
    }

    /**
     * Returns true when the user is logged in. Otherwise it opens LoginActivity and returns false,
     * so callers should stop their action on false.
     */
    public boolean isLogin()
    {
        if (SoftApplication.softApplication.isLogin())
        {
            return true;
        }
        else
        {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i);
            return false;
        }
    }

    /**
     * 初始化 view 从资源文件
     * @param inflater
     * @return
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 当initView(LayoutInflater inflater)生成的VIEW不为NULL时执行，用于初始化数据
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        Log.i(TAG, getClass().getSimpleName() + "onCreateView");
        view = initView(inflater);
        // If initView returns null, both initData and dealLogicAfterInitView are skipped and the
        // fragment has no view.
        if (view != null)
        {
            initData(savedInstanceState);
            dealLogicAfterInitView(view);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        LogUtil.log("hidden:" + hidden + ":" + getClass().getName());
        super.onHiddenChanged(hidden);
        // onResume is called for both hiding and showing, so fragments switched with show and hide
        // rerun their resume logic either way.
        onResume();
    }

    /**
     * 当initView(LayoutInflater inflater)生成的VIEW不为NULL，这个方法会在initData之后立即执行
     * @param view
     */
    public abstract void dealLogicAfterInitView(View view);

    /**
     * 从网络上获取数据
     * <br>request请求实体
     */
    public void getNetWorkData(Request request,
            OnCompleteListener onCompleteListener)
    {
        // With no network, the request is never sent and the listener is not called here. Callers
        // therefore get only the toast, plus hidden indicators when the host is a MainActivity.
        if (NetUtil.isNetDeviceAvailable(SoftApplication.softApplication))
        {
            SoftApplication.softApplication.requestNetWork(request,
                    onCompleteListener);
        }
        else
        {
            showToast(R.string.network_is_not_available);
            // Only a MainActivity host has its three progress indicators dismissed; a
            // ManageActivity host keeps its own showing.
            if (mainAct != null)
            {
                mainAct.dismissCenterProcess();
                mainAct.dismissProcessBar();
                mainAct.dismissProgressDialog();
            }
        }
    }

    /**
     * 处理返回结果 填充list
     */
    public void doDealWithResult(IOnDealResult onDeal, BaseResponse result,
            List<?> list, XListView xListView, int pageIndex)
    {
        // A null result or a non-zero code shows a toast and disables pull-to-load. onDeal runs
        // only when the code is 0 and list is non-null.
        if (result != null)
        {
            if (result.code == 0)
            {
                if (list == null)
                {
                    // A null list after page 1 means there are no more pages. On page 1 it means
                    // the query has no data at all.
                    if (pageIndex > 1)
                    {
                        showToast("数据加载完毕");
                        xListView.setPullLoadEnable(false);
                    }
                    else
                    {
                        showToast("暂时没有相关信息！");
                    }
                }
                else
                {
                    // Fewer than ten rows marks the last page. For example, 7 rows on page 1
                    // disables loading silently, and 7 rows on page 3 also shows a toast. A final
                    // page of exactly ten rows leaves loading enabled, so the next pull must come
                    // back short or null to stop it.
                    if (list.size() < 10)
                    {
                        if (pageIndex == 1)
                        {
                            xListView.setPullLoadEnable(false);
                        }
                        else
                        {
                            showToast("数据加载完毕");
                            xListView.setPullLoadEnable(false);
                        }
                    }
                    else
                    {
                        xListView.setPullLoadEnable(true);
                    }
                    if (onDeal != null)
                    {
                        onDeal.doResult();
                    }
                }
            }
            else
            {
                showToast(result.msg);
                xListView.setPullLoadEnable(false);
            }
        }
        else
        {
            showToast(getString(R.string.server_error));
            xListView.setPullLoadEnable(false);
        }
    }

    /**
     * 处理返回结果
     */
    public void doDealWithResult(IOnDealResult onDeal, BaseResponse result)
    {
        // Same code checks as the list variant, but with no XListView to update.
        if (result != null)
        {
            if (result.code == 0)
            {
                if (onDeal != null)
                {
                    onDeal.doResult();
                }
            }
            else
            {
                showToast(result.msg);
            }
        }
        else
        {
            showToast(getString(R.string.server_error));
        }
    }

    /**
    * 从网络获取完成，并成功并返回数据的后续处理方法
    */
    public interface IOnDealResult
    {
        /**
         * Called by doDealWithResult only after code 0, and in the list variant only when the list
         * is also non-null.
         */
        public void doResult();
    }

    public void showToast(String info)
    {
        // The application context lets the toast show even when the fragment is no longer
        // attached.
        Toast.makeText(SoftApplication.softApplication, info,
                Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String info)
    {
        Toast.makeText(SoftApplication.softApplication, info,
                Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId)
    {
        Toast.makeText(SoftApplication.softApplication, resId,
                Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(int resId)
    {
        Toast.makeText(SoftApplication.softApplication, resId,
                Toast.LENGTH_LONG).show();
    }

    public int getScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        // baseFragmentActivity is set in onAttach, so calling this before attach fails on a null
        // reference.
        baseFragmentActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels; // 手机屏幕的宽度；
        return screenWidth;
    }

    public int getScreenHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        baseFragmentActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenHeight = dm.heightPixels; // 手机屏幕的高度；
        return screenHeight;
    }

    @Override
    public void onClick(View v)
    {
        // Subclasses that register this fragment as a click listener get their clicks through
        // onclickEvent.
        onclickEvent(v);
    }

    protected abstract void onclickEvent(View v);

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private ProgressDialog progressDialog;

    public void showProgressDialog()
    {
        // A showing dialog is dismissed before it is replaced; a dialog that is not showing is
        // simply overwritten in the field.
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        try
        {
            progressDialog.show();
        }
        catch (BadTokenException exception)
        {
            exception.printStackTrace();
        }
    }

    public void showProgressDialog(String msg)
    {
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        try
        {
            progressDialog.show();
        }
        catch (BadTokenException exception)
        {
            exception.printStackTrace();
        }
    }

    public ProgressDialog createProgressDialog(String msg)
    {
        ProgressDialog progressDialog;
        // The dialog is returned without being shown or stored in the field, so
        // dismissProgressDialog does not affect it; the caller must show and dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public void dismissProgressDialog()
    {
        // Only the dialog held in the field is dismissed, and only while it is showing.
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
