/*
 * Stores partner-training records and match records in the local database through the inherited
 * dbUtils. Each partner record is tagged with isAll "1" when it is saved as part of the full list,
 * or "0" when it is saved as the user's own record. Reads filter on that tag: getAllBeans pages
 * through "1" rows ten at a time, and getMyBean takes the first "0" row. Exceptions are caught and
 * logged, so a failed read returns null.
 */
package com.brameria.snooker.framework.db;

import android.content.Context;

import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.PartnerTrainBean;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

/**
 * 
 * 陪练数据库
 * 
 */
public class PatinerTrainDao extends BaseDao
{
    private Context mContext;

    public PatinerTrainDao(Context context)
    {
        super(context);
        this.mContext = context;
    }

    /** 
     * 批量插入陪练数据 
     */
    public void saveBeans(List<PartnerTrainBean> beans)
    {
        try
        {
            for (PartnerTrainBean bean : beans)
            {
                // The "1" tag is what getAllBeans selects on, so these rows never come back from
                // getMyBean.
                bean.isAll = "1";
            }
            dbUtils.saveAll(beans);
            LogUtil.log("陪练保存成功");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.log("陪练保存失败");
        }
    }

    /**
     * 插入单个数据 
     */
    public void saveBean(PartnerTrainBean bean)
    {
        try
        {
            // getMyBean selects isAll = "0" with findFirst, so if several such rows are stored,
            // only the first one found is returned.
            bean.isAll = "0";
            dbUtils.save(bean);
            LogUtil.log("我的陪练保存成功");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.log("我的陪练保存失败");
        }
    }

    /**
     * 插入单个数据 
     */
    public void saveBean(MatchBean bean)
    {
        try
        {
            // The id lookup means a match already stored is left untouched rather than saved again
            // or updated.
            MatchBean temp = dbUtils.findById(MatchBean.class, bean.id);
            if (temp == null)
            {
                dbUtils.save(bean);
                LogUtil.log("插入比赛成功");
            }
            else
            {
                LogUtil.log("比赛已存在");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.log("插入比赛失败");
        }
    }

    /**
     * 获取全部数据 
     */
    public List<PartnerTrainBean> getAllBeans(int pageNo)
    {
        List<PartnerTrainBean> list = null;
        try
        {
            // pageNo is 1-based and is turned into a 0-based page index, so pageNo 0 and pageNo 1
            // both read offset 0. For example, pageNo 3 becomes 2, giving offset 20.
            if (pageNo > 0)
            {
                pageNo = pageNo - 1;
            }
            list = dbUtils.findAll(Selector.from(PartnerTrainBean.class)
                    .where("isAll", "=", "1").limit(10)
                    .offset(pageNo * 10));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /** 
     * 获取我的陪练数据 
     */
    public PartnerTrainBean getMyBean()
    {
        PartnerTrainBean list = null;
        try
        {
            list = dbUtils.findFirst(Selector.from(PartnerTrainBean.class).where("isAll", "=", "0"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除全部数据 
     */
    public void deleteBeans()
    {
        try
        {
            // Removes every PartnerTrainBean row, whether it is tagged "1" or "0".
            dbUtils.deleteAll(PartnerTrainBean.class);
            LogUtil.log("比赛列表删除成功");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.log("比赛列表删除失败");
        }
    }

}
